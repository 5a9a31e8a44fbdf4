/*
 * Models one project record parsed from JSON by Gson, mostly as nullable strings, plus nested
 * arrays of stage and payment details. Callers only read the fields, since none has a public
 * setter. Values arrive through Gson's reflection, and a key missing from the JSON leaves its
 * field at the null default. Serializable lets the record be handed on as a single value.
 */
package com.cyratec.freyrenergycx.Model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InProgress : Serializable {


    /**
     * Because the name starts with is, Kotlin would name the Java getter isCustomerRequest(); the
     * JvmName makes it getIsCustomerRequest() instead, as also done for the two other is-prefixed
     * fields.
     */
    @SerializedName("isCustomerRequest")
    @get:JvmName("getIsCustomerRequest")
    val isCustomerRequest: String? = null

    @SerializedName("isCustomerRejected")
    @get:JvmName("getIsCustomerRejected")
    val isCustomerRejected: String? = null

    @SerializedName("id")
    val id: String? = null

    @SerializedName("projectName")
    val projectName: String? = null

    @SerializedName("status")
    val status: String? = null

    @SerializedName("systemPrice")
    val systemPrice: String? = null

    @SerializedName("systemSize")
    val systemSize: String? = null

    @SerializedName("stage")
    val stage: String? = null

    @SerializedName("inverter")
    val inverter: String? = null

    @SerializedName("customerType")
    val customerType: String? = null

    @SerializedName("category")
    val category: String? = null

    @SerializedName("city")
    val city: String? = null

    @SerializedName("state")
    val state: String? = null

    @SerializedName("address")
    val address: String? = null

    @SerializedName("zipcode")
    val zipcode: String? = null

    @SerializedName("country")
    val country: String? = null

    @SerializedName("inverterDataAttached")
    val inverterDataAttached: String? = null

    @SerializedName("installationDate")
    val installationDate: String? = null

    @SerializedName("createDateTime")
    val createDateTime: String? = null

    @SerializedName("pdfLink")
    val pdfLink: String? = null

    @SerializedName("isCustomerApproved")
    @get:JvmName("getIsCustomerApproved")
    val isCustomerApproved: String? = null

    /**
     * Gson fills this field by reflection. It stays null when the JSON lacks stageDetails.
     */
    @SerializedName("stageDetails")
    var stageDetails: Array<StageDetails>? = null
        /**
         * The private setter stops callers from replacing the array, though they can still change
         * its elements.
         */
        private set

    /**
     * Kept private and read only through getpaymentdetails, which hands back this same array
     * rather than a copy.
     */
    @SerializedName("paymentDetails")
    private val paymentDetails: Array<PaymentDetails>? = null

    @SerializedName("projectType")
    val projectType: String? = null

    @SerializedName("projectTypeId")
    val projectTypeId: String? = null

    @SerializedName("poPdfPath")
    val poPdfPath: String? = null

    @SerializedName("poValue")
    val poValue: String? = null

    fun getpaymentdetails(): Array<PaymentDetails>? {
        return paymentDetails
    }

    override fun toString(): String {
        // Lists most fields but leaves out paymentDetails; stageDetails prints as an array
        // reference, not its elements, because Kotlin arrays do not override toString.
        return "ClassPojo [id= $id ,projectName=$projectName,status = $status,systemPrice=$systemPrice,systemSize=$systemSize,pdfLink=$pdfLink,stage=$stage,inverter=$inverter,customerType=$customerType,category=$category,city=$city,state=$state,address=$address,zipcode=$zipcode,country=$country,installationDate=$installationDate,createDateTime=$createDateTime ,inverterDataAttached = $inverterDataAttached , stageDetails = $stageDetails,projectType = $projectType,projectTypeId= $projectTypeId, poPdfPath = $poPdfPath, isCustomerApproved = $isCustomerApproved, isCustomerRejected = $isCustomerRejected, isCustomerRequest = $isCustomerRequest, poValue = $poValue]"
    }
}
