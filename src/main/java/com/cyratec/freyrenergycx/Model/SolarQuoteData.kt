/*
 * Immutable quote text and creation value, both nullable strings.
 */
package com.cyratec.freyrenergycx.Model

data class SolarQuoteData(val quote: String?,val created: String?)
