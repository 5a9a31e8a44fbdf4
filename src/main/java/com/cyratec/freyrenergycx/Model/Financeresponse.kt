/*
 * Holds a mutable, nullable status string and message string.
 */
package com.cyratec.freyrenergycx.Model

data class Financeresponse(
        var status: String?,
        var message: String?
)
