/*
 * Groups a status, a message and an optional UpdateData payload, all nullable.
 */
package com.cyratec.freyrenergycx.Model

data class UpdateStatus(
    val status: String?,
    val message: String?,
    val data: UpdateData?
)
