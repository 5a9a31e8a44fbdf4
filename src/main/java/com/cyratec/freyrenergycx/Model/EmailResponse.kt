/*
 * Status and message pair that defaults both to null, so a no-argument constructor exists.
 */
package com.cyratec.freyrenergycx.Model

data class EmailResponse(

    var status:String?=null,
    var message:String?=null

)
