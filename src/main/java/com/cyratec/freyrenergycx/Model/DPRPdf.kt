/*
 * Groups non-null pdf, projectid and stageid strings as one value.
 */
package com.cyratec.freyrenergycx.Model

data class DPRPdf(
    val pdf: String,
    val projectid: String,
    val stageid: String
)
