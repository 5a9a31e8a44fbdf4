/*
 * Holds user identity, token and verification fields, each a nullable string. All but the WhatsApp
 * flag have private setters, so outside code can only read them, and they stay null unless set
 * inside the class or by reflection. The flag alone can be written from outside, through its
 * camel-case property.
 */
package com.cyratec.freyrenergycx.Model

class OtpResponse_Data {
    var name: String? = null
        private set
    var id: String? = null
        private set
    var token: String? = null
        private set
    var phone: String? = null
        private set
    var email: String? = null
        private set
     var mobileVerified: String? = null
        private set
    var refreshToken: String? = null
        private set
    // Field keeps the JSON key name; exposed under a camel-case property.
    private var whatsapp_message_enable: String? = null
    /**
     * Getter and setter pass straight through to the private field, adding no checks.
     */
    var whatsappMessageEnabled : String?
        get() = whatsapp_message_enable
        set(value) {
            whatsapp_message_enable = value
        }
    override fun toString(): String {
        return "Data [name = $name, id = $id, token = $token , mobileVerified = $mobileVerified, phone = $phone , email = $email , refreshToken = $refreshToken,  whatsapp_message_enable = $whatsappMessageEnabled]"
    }
}
