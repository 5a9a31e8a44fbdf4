package com.cyratec.freyrenergycx.Model

/**
 * Login body for an email address; UserData1 is the one for a mobile number.
 */
class UserData(
    var email: String?,
    var password: String?
)
