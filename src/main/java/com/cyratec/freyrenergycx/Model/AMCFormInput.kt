/*
 * Groups name, contact, system size, address and agreement values; every field may be null.
 */
package com.cyratec.freyrenergycx.Model

data class AMCFormInput(
    val name: String?,
    val email: String?,
    val phone: String?,
    val systemSize: String?,
    val address: String?,
    val agree: Boolean?,
)
