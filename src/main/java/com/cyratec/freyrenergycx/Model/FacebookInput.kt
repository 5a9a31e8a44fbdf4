package com.cyratec.freyrenergycx.Model

/**
 * Facebook sign-in body with the profile name, email, app id, user id and access token.
 */
class FacebookInput(
    var name: String?,
    var email: String?,
    var applicationId: String?,
    var userId: String?,
    var accessToken: String?
)
