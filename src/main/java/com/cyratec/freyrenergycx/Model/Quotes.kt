/*
 * Holds one quote's figures as text, so numeric values such as sizes, costs and savings are kept
 * as strings. Implementing Serializable lets a Quotes instance be written through Java
 * serialization as long as every field is serializable.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

/**
 * Every field may be null except documentType, so building a Quotes requires a non-null
 * documentType.
 */
data class Quotes(
    val treesSaved: String?,
    val longitude: String?,
    val monthlySavings: String?,
    val eligibilityMessage: String?,
    val areaLoad: String?,
    val latitude: String?,
    val minimumContractLoad: String?,
    val systemSize: String?,
    val billSaved: String?,
    val projectName: String?,
    val solarSystemLife: String?,
    val id: String?,
    val lifeTimeSaveings: String?,
    val systemCost: String?,
    val co2Emissions: String?,
    val city: String?,
    val installationAddress: String?,
    val returnsOnInvestment: String?,
    val zipcode: String?,
    val state: String?,
    val created: String?,
    val name: String?,
    val pdfStr: String?,
    val pdfSize: String?,
    val customerType: String?,
    val documentType:String
) : Serializable
