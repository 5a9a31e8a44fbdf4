/*
 * Holds one quote record as a plain value: location, system size and cost, savings and emissions
 * figures, and a PDF string with its size, nearly all kept as nullable strings.
 */
package com.cyratec.freyrenergycx.Model

import java.util.Date

/**
 * Only created and documentType are non-null, so both must be supplied. As a data class, equality
 * and copy cover every field listed here.
 */
data class tempQuote(val treesSaved:String?,val longitude:String?,val monthlySavings:String?,val eligibilityMessage:String?,val areaLoad:String?,val latitude:String?,val minimumContractLoad:String?,val systemSize:String?,val billSaved:String?,val projectName:String?,val solarSystemLife:String?,val id:String?,val lifeTimeSaveings:String?,val systemCost:String?,val co2Emissions:String?,val city:String?,val installationAddress:String?,val returnsOnInvestment:String?,val zipcode:String?,
                   val state:String?,val created:Date,val name:String?,val pdfStr:String?,val pdfSize:String?,val customerType:String?,val documentType:String)
