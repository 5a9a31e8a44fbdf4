package com.cyratec.freyrenergycx.Model

/**
 * Google sign-in body with the access token and the account's email, name and id.
 */
class GoogleInput(
    var accessToken: String?,
    var email: String?,
    var name: String?,
    var googleId: String?
)
