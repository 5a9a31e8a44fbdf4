/*
 * Mutable result holding a nullable Boolean status and a nullable message.
 */
package com.cyratec.freyrenergycx.Model

data class WhatsApp_Response(
    var status:Boolean?,
    var message:String?

)
