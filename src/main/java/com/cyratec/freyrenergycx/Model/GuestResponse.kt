/*
 * Holds a guest reply's status, message and payload; any of them may be null.
 */
package com.cyratec.freyrenergycx.Model

data class GuestResponse(
    val status: String?,
    val message: String?,
    val data: GuestData?
)
