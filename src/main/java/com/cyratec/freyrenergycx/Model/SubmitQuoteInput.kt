/*
 * Holds one quote submission as nullable, mutable strings, so numeric values such as cost,
 * savings, load and coordinates are carried as text.
 */
package com.cyratec.freyrenergycx.Model

/**
 * As a plain class rather than a data class, it gets no generated equals, hashCode or toString.
 */
class SubmitQuoteInput(
    var id: String?,
    var projectName: String?,
    var projectCategory: String?,
    var systemSize: String?,
    var systemCost: String?,
    var monthlySavings: String?,
    var solarSystemLife: String?,
    var lifeTimeSaveings: String?,
    var returnsOnInvestment: String?,
    var eligibilityMessage: String?,
    var areaLoad: String?,
    var minimumContractLoad: String?,
    var co2Emissions: String?,
    var treesSaved: String?,
    var billSaved: String?,
    var installationAddress: String?,
    var city: String?,
    var state: String?,
    var zipcode: String?,
    var latitude: String?,
    var longitude: String?,
    var need_finance: String?
)
