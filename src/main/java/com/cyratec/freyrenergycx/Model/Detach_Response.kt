/*
 * Holds a mutable, nullable status and message pair for one response.
 */
package com.cyratec.freyrenergycx.Model

data class Detach_Response(
    var status: String?,
    var message: String?


)
