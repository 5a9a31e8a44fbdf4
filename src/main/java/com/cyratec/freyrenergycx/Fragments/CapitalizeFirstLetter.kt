/*
 * Function object that returns its string with the first character capitalized.
 */
package com.cyratec.freyrenergycx.Fragments

internal object CapitalizeFirstLetter : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence {
        return it.capitalize()
    }
}
