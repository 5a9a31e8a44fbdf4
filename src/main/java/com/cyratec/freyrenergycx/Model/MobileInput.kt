package com.cyratec.freyrenergycx.Model

/**
 * Body of resetPasswordOtp: the phone, the code sent to it and the new password.
 */
class MobileInput(
    var phone: String?,
    var otp: String?,
    var newPassword: String?
)
