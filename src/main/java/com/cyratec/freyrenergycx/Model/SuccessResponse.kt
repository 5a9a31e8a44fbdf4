package com.cyratec.freyrenergycx.Model

/**
 * status is the string "true" on success, unlike AMCOutPut whose status is a Boolean.
 */
data class SuccessResponse(
    val status: String?,
    val message: String?
)
