/*
 * Pairs a nullable id with a nullable token string.
 */
package com.cyratec.freyrenergycx.Model

data class GuestData(
    val id: String?,
    val token: String?
)
