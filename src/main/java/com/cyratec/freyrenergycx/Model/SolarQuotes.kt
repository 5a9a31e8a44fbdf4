/*
 * Response wrapper holding a nullable status, a message and a list of SolarQuoteData.
 */
package com.cyratec.freyrenergycx.Model

data class SolarQuotes(val status: String?,val message: String?,val data: List<SolarQuoteData>?)
