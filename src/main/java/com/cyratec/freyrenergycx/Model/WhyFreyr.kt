/*
 * Holds one integer image value, with data-class equality and copy over that single field.
 */
package com.cyratec.freyrenergycx.Model

data class WhyFreyr(
    val img:Int,
)
