/*
 * Pairs a status string with a ReferData payload; either may be null.
 */
package com.cyratec.freyrenergycx.Model

data class ReferResponse(
    val status: String?,
    val data: ReferData?
)
