/*
 * Holds a nullable status and message pair, both kept as text.
 */
package com.cyratec.freyrenergycx.Model

data class NotificationStatus(

  val status: String?,
  val message: String?)
