package com.cyratec.freyrenergycx.Model

/**
 * Login body for a mobile number and password; UserData carries an email instead.
 */
class UserData1(
    var phone: String?,
    var password: String?
)
