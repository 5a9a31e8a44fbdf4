/*
 * Wraps one nullable string field named all, with data-class equality.
 */
package com.cyratec.freyrenergycx.Model

data class Clouds (
    val all:String?
)
