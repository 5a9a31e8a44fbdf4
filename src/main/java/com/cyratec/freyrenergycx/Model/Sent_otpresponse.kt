/*
 * Wraps an optional sentotp_Data payload, null until assigned, with a readable toString.
 */
package com.cyratec.freyrenergycx.Model

class Sent_otpresponse {

    var data: sentotp_Data? = null

    override fun toString(): String {
        return "Sent_otpresponse [data = $data]"
    }

}
