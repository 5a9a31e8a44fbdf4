/*
 * Pairs a nullable status flag with a nullable message, and equality compares both.
 */
package com.cyratec.freyrenergycx.Model

data class AMCOutPut(
    val status: Boolean?,
    val message: String?
)
