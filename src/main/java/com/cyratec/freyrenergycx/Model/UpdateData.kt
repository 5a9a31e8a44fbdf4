/*
 * Pairs a nullable identifier with a nullable name, and UpdateStatus carries it.
 */
package com.cyratec.freyrenergycx.Model

data class UpdateData(
    val id: String?,
    val name: String?
)
