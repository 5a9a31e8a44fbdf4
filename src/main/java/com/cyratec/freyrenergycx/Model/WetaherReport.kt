/*
 * Wraps status and message strings around one non-null WeatherData payload.
 */
package com.cyratec.freyrenergycx.Model

data class WetaherReport(
    val status: String?,
    val message: String?,
    val data: WeatherData

)
