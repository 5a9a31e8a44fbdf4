/*
 * Carries a user_id with a referral code, description and tagline, each nullable.
 */
package com.cyratec.freyrenergycx.Model

data class ReferData(
    val user_id: String?,
    val referral_code: String?,
    val description: String?,
    val tagline: String?
)
