package com.cyratec.freyrenergycx.Model

/**
 * Reply of the OTP and password calls. data is filled only by verifyOtp, where it carries the
 * logged-in user.
 */
data class Otp_Response(
    val status: String?,
    val message: String?,
    val data: OtpResponse_Data?
)
