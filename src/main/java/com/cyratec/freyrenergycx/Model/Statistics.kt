/*
 * Serializable energy statistics model with nullable string totals and lateinit arrays for the
 * last twelve, six and three months. The billsSaved property passes both reads and writes through
 * to the private billSaved field.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

class Statistics : Serializable {
    var total_energy: String? = null
    private var billSaved: String? = null
    lateinit var last_twelve_months: Array<Last_twelve_months>
    lateinit var last_six_months: Array<Last_six_months>
    var total_usage: String? = null
    var co2: String? = null
    lateinit var last_three_months: Array<Last_three_months>

    var tress: String? = null
    var billsSaved: String?
        get() = billSaved
        set(billsSaved) {
            billSaved = billsSaved
        }

    /**
     * Reading the three lateinit arrays here throws if any was never assigned; assigned arrays
     * print as identity strings.
     */
    override fun toString(): String {
        return "Statistics [total_energy = $total_energy, " +
                "last_twelve_months = $last_twelve_months, " +
                "last_six_months = $last_six_months, " +
                "total_usage = $total_usage, " +
                "co2 = $co2, " +
                "last_three_months = $last_three_months, " +
                "tress = $tress, " +
                "billsSaved = $billSaved]"
    }
}
