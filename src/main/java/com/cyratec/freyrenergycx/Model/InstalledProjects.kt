/*
 * Holds one installed project as read from a response. Every field is a nullable val that starts
 * at null, so values can only be set by something that writes the backing fields directly, such as
 * reflective deserialization. Flags, sizes, prices and dates all stay as strings, and payment
 * entries are kept in an array.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

class InstalledProjects : Serializable {


    val inverter: String? = null
    val stage: String? = null
    val poPdfPath: String? = null
    /**
     * Renames the Java getter to getIsCustomerRejected, instead of Kotlin's default
     * isCustomerRejected for an is-prefixed property. The two other flags below work the same way.
     */
    @get:JvmName("getIsCustomerRejected")
    val isCustomerRejected: String? = null
    val pdfLink: String? = null
    val paymentDetails: Array<PaymentDetails>? = null
    val createDateTime: String? = null
    val state: String? = null

    val country: String? = null

    val projectName: String? = null
    val projectType: String? = null
    val inverterDataAttached: String? = null
    val systemSize: String? = null
    val installationDate: String? = null
    val poValue: String? = null

    val zipcode: String? = null

    val energySavedToday: String? = null
    val status: String? = null
    val produceToday: String? = null
    @get:JvmName("getIsCustomerRequest")
    val isCustomerRequest: String? = null
    val address: String? = null
    val systemPrice: String? = null
    @get:JvmName("getIsCustomerApproved")
    val isCustomerApproved: String? = null
    val id: String? = null
    val category: String? = null
    val city: String? = null
    val projectTypeId: String? = null
    val customerType: String? = null

    /**
     * Prints every field except paymentDetails, so the payment array never shows up in this
     * output.
     */
    override fun toString(): String {
        return "ClassPojo [inverter= $inverter, city=$city, state=$state, address=$address, zipcode=$zipcode, installationDate=$installationDate," +
                "country=$country,,category=$category,stage= $stage" +" , systemSize = $systemSize, produceToday = $produceToday, pdfLink = $pdfLink, createDateTime = $createDateTime, " +
                "systemPrice = $systemPrice, customerType = $customerType, energySavedToday = $energySavedToday, id = $id, " +
                "projectName = $projectName, status = $status , inverterDataAttached = $inverterDataAttached " +
                ",projectType = $projectType,projectTypeId = $projectTypeId, poPdfPath = $poPdfPath, isCustomerApproved = $isCustomerApproved, isCustomerRejected = $isCustomerRejected, isCustomerRequest = $isCustomerRequest " +
                ", poValue = $poValue" + "]"
    }
}
