/*
 * Serializable model of one project stage whose values can only be read from outside. Every public
 * field has a private setter or sits behind a private backing field. Dates, status and PDF paths
 * are nullable strings. The lists are lateinit arrays, exposed through the read-only _arr getters
 * and dpr_reports, and they must be assigned before any read.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

class StageDetails : Serializable {
    var project_stages_id: String? = null
        private set
    var end_date: String? = null
        private set
    var expected_end_date: String? = null
        private set
    var approved_date: String? = null
        private set
    var status: String? = null
        private set
    var start_date: String? = null
        private set
    var pdf: String? = null
        private set
    var project_completion_title: String? = null
        private set
    var project_status_heading: String? = null
        private set
    /**
     * JvmName sets the Java getter to getIsCustomerApproved; Kotlin would otherwise name the
     * getter of an is-prefixed property isCustomerApproved, and the same applies to the two
     * properties below.
     */
    @get:JvmName("getIsCustomerApproved")
    var isCustomerApproved: String? = null
        private set
    @get:JvmName("getIsCustomerRejected")
    var isCustomerRejected: String? = null
        private set
    @get:JvmName("getIsCustomerRequest")
    var isCustomerRequest: String? = null
        private set
    var poPdfPath: String? = null
        private set
    private var additional_information: String? = null
    /**
     * Reading any of these lateinit arrays before assignment throws
     * UninitializedPropertyAccessException. This includes the _arr getters below and toString,
     * which reads dpr_reports.
     */
    private lateinit var bom: Array<String>
    private lateinit var energyGeneration: Array<String>
    lateinit var dpr_reports: Array<Dpr_Reports>
        private set
    private var data_updated: String? = null
    private lateinit var shadowAnalysis: Array<String>
    private lateinit var systemLayout: Array<String>
    /**
     * Each getter returns the same array instance as the private field, so callers can change its
     * elements even though the property is read-only.
     */
    val shadow_analysis_arr: Array<String>
        get() = shadowAnalysis
    val system_layout_arr: Array<String>
        get() = systemLayout
    val bom_arr: Array<String>
        get() = bom
    val energy_generation_arr: Array<String>
        get() = energyGeneration
    val additionalInformation: String?
        get() = additional_information
    /**
     * JvmName gives Java the getter getdataUpdated instead of the default getDataUpdated.
     */
    @get:JvmName("getdataUpdated")
    val dataUpdated: String?
        get() = data_updated

    /**
     * Arrays print as type-and-hash identity strings, not their contents. The label reads
     * ClassPojo, and the four private string arrays are left out.
     */
    override fun toString(): String {
        return "ClassPojo [project_stages_id = " + project_stages_id +
                ", end_date = " + end_date +
                ", expected_end_date = " + expected_end_date +
                ", approved_date = " + approved_date +
                ", start_date = " + start_date +
                ", status = " + status +
                ", pdf = " + pdf +
                " , project_status_heading = " + project_status_heading +
                " , project_completion_title = " + project_completion_title +
                ",dpr_reports = " + dpr_reports +
                ",additional_information = " + additional_information +
                ",data_updated = " + data_updated +
                ",, poPdfPath = " + poPdfPath +
                ", isCustomerApproved = " + isCustomerApproved +
                ", isCustomerRejected = " + isCustomerRejected +
                ", isCustomerRequest = " + isCustomerRequest + "]"
    }
}
