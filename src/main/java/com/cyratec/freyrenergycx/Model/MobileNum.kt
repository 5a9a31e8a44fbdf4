/*
 * Wraps one phone number, passed in, in a field named phone.
 */
package com.cyratec.freyrenergycx.Model

class MobileNum (mobilenum:String?) {
    var phone: String? = mobilenum
}
