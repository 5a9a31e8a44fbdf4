/*
 * Immutable status and message with a nullable EnergyUrl payload held in data.
 */
package com.cyratec.freyrenergycx.Model

data class EnergyReportUrl(
    val status: String?,
    val message: String?,
    val data: EnergyUrl?,

) {
}
