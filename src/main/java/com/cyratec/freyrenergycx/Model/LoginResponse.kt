package com.cyratec.freyrenergycx.Model

/**
 * Reply of the login calls and of submitQuotation. status is the string "true" on success; data
 * carries the logged-in user and is absent on failure.
 */
data class LoginResponse(
    val status: String?,
    val message: String?,
    val data: Data?
)
