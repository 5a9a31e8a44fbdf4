/*
 * Holds non-null access and ID tokens, an integer expiry and a token type.
 */
package com.cyratec.freyrenergycx.Model

data class GoogleSignInAccessTokenDataClass(
    val access_token: String,
    val expires_in: Int,
    val id_token: String,
    val token_type: String
)
