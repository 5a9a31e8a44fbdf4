/*
 * Wraps one nullable report URL string, with data class equality and copy.
 */
package com.cyratec.freyrenergycx.Model

data class EnergyUrl(
    val energyReportUrl: String?

)
