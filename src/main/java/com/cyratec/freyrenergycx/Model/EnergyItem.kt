/*
 * Data class pairing an Int image value with a count string and two further Ints.
 */
package com.cyratec.freyrenergycx.Model

data class EnergyItem(val img: Int, val tree_cnt: String, val tree_txt: Int, val tree_subtitle: Int,)
