/*
 * Serializable holder of five mutable, nullable string production figures, each starting as null.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

class Energy_production : Serializable {
    var total_energy: String? = null
    var this_month: String? = null
    var current_energy: String? = null
    var today_energy: String? = null
    var system_size: String? = null


    /**
     * Lists all five fields in one line; any field still null prints as the word null.
     */
    override fun toString(): String {
        return "Energy_production [total_energy = $total_energy, this_month = $this_month, current_energy = $current_energy, today_energy = $today_energy, system_size = $system_size]"
    }
}
