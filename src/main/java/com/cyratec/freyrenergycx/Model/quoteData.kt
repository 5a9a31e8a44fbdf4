/*
 * Carries one quote's solar figures, location and project details as nullable strings, all mutable
 * after construction.
 */
package com.cyratec.freyrenergycx.Model

/**
 * A plain class, not a data class, so equality is by identity, not field values.
 */
class quoteData (
var systemSize: String?,
var solarSystemLife: String?,
var returnsOnInvestment: String?,
var eligibilityMessage: String?,
var city: String?,
var latitude: String?,
var zipcode: String?,
var minimumContractLoad: String?,
var systemCost: String?,
var projectCategory: String?,
var lifeTimeSaveings: String?,
var billSaved: String?,
var id: String?,
var treesSaved: String?,
var state: String?,
var projectName: String?,
var co2Emissions: String?,
var areaLoad: String?,
var longitude: String?,
var monthlySavings: String?,
var installationAddress: String?,
var need_finance: String?
)
