/*
 * Data class of five nullable strings with value-based equals, hashCode and copy.
 */
package com.cyratec.freyrenergycx.Model

data class EnergyData(
    val id: String?,
    val name: String?,
    val created: String?,
    val customer_inverter_id: String?,
    val customerType: String?

) {
}
