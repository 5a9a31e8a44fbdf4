/*
 * Holds one proposal's name, size, status, energy figures, creation time and PDF link, all as
 * nullable strings.
 */
package com.cyratec.freyrenergycx.Model

data class UserProposal(
    val projectName: String?,
    val systemSize: String?,
    val status: String?,
    val produceToday: String?,
    val currentProduced: String?,
    val energySavedToday: String?,
    val yieldthisMonth: String?,
    val createDateTime: String?,
    val pdfLink: String?
)
