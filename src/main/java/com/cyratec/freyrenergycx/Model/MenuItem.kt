/*
 * Pairs a menu title resource id with an image resource id.
 */
package com.cyratec.freyrenergycx.Model

data class MenuItem(val title: Int, val img: Int)
