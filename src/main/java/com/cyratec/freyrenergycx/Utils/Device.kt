/*
 * Wraps one device string, giving it data-class equality and copying.
 */
package com.cyratec.freyrenergycx.Utils

data class Device(val device: String)
