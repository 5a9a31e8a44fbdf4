/*
 * Wraps a single nullable Solor_power value in a Serializable holder.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

class Savings : Serializable{
    var solor_power: Solor_power? = null

    /**
     * The text shows solor_power through its own toString, or null.
     */
    override fun toString(): String{
        return "Savings [solor_power = $solor_power]"
    }
}
