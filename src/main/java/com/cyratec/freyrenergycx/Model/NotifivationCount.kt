/*
 * Wraps one nullable count kept as text; toString matches the data-class default.
 */
package com.cyratec.freyrenergycx.Model

data class NotifivationCount(
    val count :String?) {
    override fun toString(): String {
        return "NotifivationCount(count=$count)"
    }
}
