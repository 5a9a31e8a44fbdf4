/*
 * Holds user profile fields and tokens as nullable strings. All of them except the WhatsApp flag
 * have private setters, so outside code can read them but not assign them.
 */
package com.cyratec.freyrenergycx.Model

class Data{
    var email: String? = null
        private set
    var id: String? = null
        private set
    var mobileVerified: String? = null
        private set
    var name: String? = null
        private set
    var phone: String? = null
        private set
    var refreshToken: String? = null
        private set
    var token: String? = null
        private set

    // Backing field keeps the serialized name "whatsapp_message_enable"
    private var whatsapp_message_enable: String? = null
    /**
     * Public alias for the private backing field, so the flag can be both read and set from
     * outside.
     */
    var whatsappMessageEnabled: String?
        get() = whatsapp_message_enable
        set(value) {
            whatsapp_message_enable = value
        }

    override fun toString(): String{
        return "Data [name = $name, id = $id, token = $token , mobileVerified = $mobileVerified, phone = $phone , email = $email , refreshToken = $refreshToken ,  whatsapp_message_enable = $whatsapp_message_enable]"
    }
}
