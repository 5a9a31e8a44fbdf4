package com.cyratec.freyrenergycx.Model

/**
 * Reply of the overview call; data holds the overview payload and may be null.
 */
data class OverView_response(
    val status: String?,
    val message: String?,
    val data: Overview_Data?
)
