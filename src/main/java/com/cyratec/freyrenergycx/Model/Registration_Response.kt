package com.cyratec.freyrenergycx.Model

/**
 * Reply that carries only a status string and a message, with no data payload.
 */
data class Registration_Response(
    val status: String?,
    val message: String?
)
