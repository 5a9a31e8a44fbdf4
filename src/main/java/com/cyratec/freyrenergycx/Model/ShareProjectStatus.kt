/*
 * Mutable status and message pair, with value equality and copy from the data class.
 */
package com.cyratec.freyrenergycx.Model

data class ShareProjectStatus (var status:String, var message:String)
