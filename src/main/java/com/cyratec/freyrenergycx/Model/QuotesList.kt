/*
 * Wraps a list of Quotes together with a status and message, any of which may be null.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable
import java.util.ArrayList

data class QuotesList(
    val status: String?,
    val message: String?,
    val data: ArrayList<Quotes>?
) : Serializable
