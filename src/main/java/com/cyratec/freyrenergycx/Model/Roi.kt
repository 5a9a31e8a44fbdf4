/*
 * Holds lifetime, this_month and today values as nullable strings, and is Serializable.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

class Roi : Serializable{
    var lifetime: String? = null

    var this_month: String? = null

    var today: String? = null

    /**
     * Lists this_month, today, then lifetime, which differs from the field order.
     */
    override fun toString(): String{
        return "Roi [this_month = $this_month, today = $today, lifetime = $lifetime]"
    }
}
