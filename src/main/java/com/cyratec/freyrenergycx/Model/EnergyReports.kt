/*
 * Holds a nullable status, a nullable message and an optional list of EnergyData records.
 */
package com.cyratec.freyrenergycx.Model

data class EnergyReports(
    val status: String?,
    val message: String?,
    val data: List<EnergyData>?
)
