/*
 * Holds three non-null strings: an inverter id, a month and a report date.
 */
package com.cyratec.freyrenergycx.Model

class EnergyBody(
    val customer_inverter_id: String,
    val month: String,
    val reportDate: String
) {
}
