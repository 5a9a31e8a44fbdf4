package com.cyratec.freyrenergycx.Model

/**
 * Pairs a message with its time, both as non-null text.
 */
data class notificationearlier(
    val msg_e:String,
    val time_e:String
)
