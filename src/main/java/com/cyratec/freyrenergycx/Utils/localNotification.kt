/*
 * Holds a title and subtitle as read-only strings, with value-based equality generated.
 */
package com.cyratec.freyrenergycx.Utils

data class localNotification(val title:String, val subTitle:String)
