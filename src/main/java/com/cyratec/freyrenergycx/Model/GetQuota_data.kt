/*
 * Serializable record of 24 nullable string values covering location, loads, system size, cost and
 * savings figures. Most are freely mutable. Six properties have private setters, so outside code
 * can only read them. Three fields are fully private and readable only through explicit getter
 * functions.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

class GetQuota_data : Serializable {
    var id: String? = null
    var areaLoad: String? = null
    /**
     * With a private setter, other classes can read this but not assign it; the same holds for
     * every property marked private set below.
     */
    var installationAddress: String? = null
        private set
    var projectCategory: String? =null
    var projectName : String? = null
    var latitude: String? = null
    var longitude: String? = null
    var zipcode: String? = null
    /**
     * Kept private and read through getNeedFinance; like oneYearSavings and oneYearEnergySavings,
     * it is left out of toString.
     */
    private var need_finance: String? = null
    var city: String? = null
    var state: String? = null
    var minimumContractLoad: String? = null
    private var oneYearSavings: String? = null
        var lifeTimeSaveings: String? = null
    var co2Emissions: String? = null
    var systemCost: String? = null
    var systemSize: String? = null
        private set

    var monthlySavings: String? = null
        private set
    private var oneYearEnergySavings: String? = null
    var solarSystemLife: String? = null
        private set
    var returnsOnInvestment: String? = null
        private set
    var eligibilityMessage: String? = null
        private set
    var treesSaved: String? = null
    var billSaved: String? = null

    fun getoneYearSavings(): String? {
        return oneYearSavings
    }

    fun getoneYearEnergySavings(): String? {
        return oneYearEnergySavings
    }

    fun getNeedFinance(): String? {
        return need_finance
    }

    /**
     * Prints 21 of the 24 fields under the label ClassPojo, with null values shown as null; the
     * three private fields are omitted.
     */
    override fun toString(): String {
        return "ClassPojo [monthlySavings = " + monthlySavings + ",installationAddress = " + installationAddress + ", systemSize = " + systemSize + ", solarSystemLife = " + solarSystemLife + ", returnsOnInvestment = " + returnsOnInvestment + ", eligibilityMessage = " + eligibilityMessage + ", city = " + city + ", latitude = " + latitude + ", zipcode = " + zipcode + ", minimumContractLoad = " + minimumContractLoad + ", systemCost = " + systemCost + ", projectCategory = " + projectCategory + ", lifeTimeSaveings = " + lifeTimeSaveings + ", billSaved = " + billSaved + ", id = " + id + ", treesSaved = " + treesSaved + ", state = " + state + ", projectName = " + projectName + ", co2Emissions = " + co2Emissions + ", areaLoad = " + areaLoad + ", longitude = " + longitude + "]"
    }
}
