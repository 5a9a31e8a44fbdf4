/*
 * Carries speed and deg as nullable text, so callers must check for null and parse before using
 * them as numbers.
 */
package com.cyratec.freyrenergycx.Model

data class Wind (
        val speed: String?,
        val deg: String?)
