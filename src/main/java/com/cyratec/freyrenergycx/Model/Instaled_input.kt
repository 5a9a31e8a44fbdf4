/*
 * Holds one project's details, mostly as nullable strings, plus arrays of StageDetails and
 * PaymentDetails. The var fields, such as status, production figures and the approval flags, can
 * be changed after construction; the val fields cannot. It implements Java's Serializable
 * interface.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

/**
 * The generated equals and hashCode compare the stageDetails and paymentDetails arrays by
 * reference, so two instances with identical array contents are still unequal.
 */
data class Instaled_input(

        val id: String?,
        val projectName: String?,
        var status: String?,
        val systemPrice: String?,
        val systemSize: String?,
        val pdfLink: String?,
        val stage: String?,
        val inverter: String?,
        val customerType: String?,
        val category: String?,
        val city: String?,
        val state: String?,
        val address: String?,
        val zipcode: String?,
        val country: String?,
        val installationDate: String?,
        val createDateTime: String?,
        var produceToday: String?,
        var currentProduced: String?,
        var yieldthisMonth: String?,
        var inverterDataAttached: String?,
        var stageDetails: Array<StageDetails>?,
        var projecttype: String?,
        var paymentDetails: Array<PaymentDetails>?,
        var poPdfPath: String?,
        var isCustomerApproved: String?,
        var isCustomerRejected: String?,
        var isCustomerRequest: String?,
        var poValue: String?

) : Serializable
