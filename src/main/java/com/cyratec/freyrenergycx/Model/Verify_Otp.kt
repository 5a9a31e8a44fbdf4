/*
 * Pairs a phone number with an OTP, both nullable and mutable.
 */
package com.cyratec.freyrenergycx.Model

public class Verify_Otp(public var phone :String?, public var otp :String?){
}
