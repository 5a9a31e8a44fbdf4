/*
 * Stores bank, years, interest and EMI amount as non-null text, so any arithmetic on them needs
 * parsing first.
 */
package com.cyratec.freyrenergycx.Model

data class finance(
    val bank:String,
    val years:String,
    val interest:String,
    val emiamount:String
)
