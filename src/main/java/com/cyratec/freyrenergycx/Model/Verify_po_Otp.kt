/*
 * Holds the same fields as Verify_Otp plus a proposal_id, and all three are nullable.
 */
package com.cyratec.freyrenergycx.Model

public class Verify_po_Otp(public var phone :String?, public var otp :String?, public var proposal_id :String?){
}
