/*
 * Pairs non-null message and time text and matches notificationearlier field for field.
 */
package com.cyratec.freyrenergycx.Model

data class notificationrecent(
    val msg_r:String,
    val time_r:String
)
