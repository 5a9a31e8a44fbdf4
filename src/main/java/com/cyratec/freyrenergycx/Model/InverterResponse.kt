/*
 * A plain pair of status and message, where either one may be null.
 */
package com.cyratec.freyrenergycx.Model

data class InverterResponse (
         val status: String?,
         val message: String?
)
