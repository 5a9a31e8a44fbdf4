package com.cyratec.freyrenergycx.Model

/**
 * No field is assigned in this class, so every getter returns null unless values are set
 * reflectively.
 */
class BankData
{
    // Tenure, interest, EMI and charges are strings, so callers must parse them and handle null
    // before doing arithmetic.
    private var bankLogo: String? = null
    private var bankName: String? = null
    private var minTenure: String? = null
    private var maxTenure: String? = null
    private var interest: String? = null
    private var id: String? = null
    private var loanPercentage: String? = null
    private var charges: String? = null
    private var emi: String? = null
    private var energySavings: String? = null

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
