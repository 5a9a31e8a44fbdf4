/*
 * Holds one bank's loan terms as nullable strings with public setters; each lowercase get-method
 * returns the same value as the matching property.
 */
package com.cyratec.freyrenergycx.Model

class BankData
{
    var bankLogo: String? = null
    var bankName: String? = null
    var minTenure: String? = null
    var maxTenure: String? = null
    var interest: String? = null
    var id: String? = null
    var loanPercentage: String? = null
    var charges: String? = null
    // Every value here, including emi and interest, is a string, so callers must parse it before
    // doing arithmetic.
    var emi: String? = null
    var energySavings: String? = null

    // The name differs in case from the property getter getBankLogo, so the two do not clash on
    // the JVM.
    fun getbanklogo(): String? {
        return bankLogo
    }

    fun getbankName(): String? {
        return bankName
    }

    fun getminTenure(): String? {
        return minTenure
    }

    fun getmaxTenure(): String? {
        return maxTenure
    }

    fun getinterest(): String? {
        return interest
    }

    fun getid(): String? {
        return id
    }

    fun getloanPercentage(): String? {
        return loanPercentage
    }

    fun getcharges(): String? {
        return charges
    }

    fun getemi(): String? {
        return emi
    }

    fun getenergySavings(): String? {
        return energySavings
    }
}
