/*
 * Holds stage, amount, state type and payment type, all as non-null text.
 */
package com.cyratec.freyrenergycx.Model

data class payments(
    val stage:String,
    val amount:String,
    val statetype:String,
    val paymenttype:String)
