package com.cyratec.freyrenergycx.Model

/**
 * Shared by resetPassword and changePassword: password holds the recovery code in the first and
 * the old password in the second.
 */
class PwdResetEmailInput(
    var email: String?,
    var password: String?,
    var newPassword: String?
)
