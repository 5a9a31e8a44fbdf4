/*
 * Wraps a response message and status around an optional ProfileData payload.
 */
package com.cyratec.freyrenergycx.Model

data class Profile(

    val message:String?,
   val status:String?,
   val data:ProfileData?,)
