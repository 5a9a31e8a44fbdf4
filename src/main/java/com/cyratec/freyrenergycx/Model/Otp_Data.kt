/*
 * Same read-only user, token and verification fields as OtpResponse_Data, minus the WhatsApp flag;
 * private setters leave each value null unless set inside the class or by reflection.
 */
package com.cyratec.freyrenergycx.Model

class Otp_Data {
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

    override fun toString(): String {
        return "Data [name = $name, id = $id, token = $token , mobileVerified = $mobileVerified, phone = $phone , email = $email , refreshToken = $refreshToken]"
    }
}
