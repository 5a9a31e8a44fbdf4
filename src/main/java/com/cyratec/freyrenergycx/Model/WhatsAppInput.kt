/*
 * Mutable pair of a phone string and its whatsapp_enable_status string.
 */
package com.cyratec.freyrenergycx.Model

class WhatsAppInput(
    var phone: String?,
    var whatsapp_enable_status: String?
)
