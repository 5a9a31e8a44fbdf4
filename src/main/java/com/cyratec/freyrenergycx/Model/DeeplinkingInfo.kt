/*
 * Groups three non-null strings, goto, selected and referalCode, as a Serializable.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

data class DeeplinkingInfo (var goto:String,var selected:String, var referalCode:String): Serializable {

}
