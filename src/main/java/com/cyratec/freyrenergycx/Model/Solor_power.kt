/*
 * Serializable holder for this month's, today's and lifetime figures as nullable strings, with a
 * readable toString.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

class Solor_power : Serializable {
    var this_month: String? = null
    var today: String? = null
    var lifetime: String? = null

    override fun toString(): String {
        return "Solor_power [this_month = $this_month, today = $today, lifetime = $lifetime]"
    }
}
