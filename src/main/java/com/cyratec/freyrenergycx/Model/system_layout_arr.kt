/*
 * Describes one system layout record with the same fields, getter names and serializability as the
 * shadow analysis record; every field starts null and the class sets none.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

class system_layout_arr  : Serializable  {
    /**
     * Java callers must use the lowercase getter names declared here, such as getcategory.
     */
    @get:JvmName("getcategory")
    val category: String? = null
    @get:JvmName("getcreated")
    val created: String? = null
    @get:JvmName("getcreated_by")
    val created_by: String? = null
    @get:JvmName("getfile_image_path")
    val file_image_path: String? = null
    @get:JvmName("getfile_name")
    val file_name: String? = null
    @get:JvmName("getid")
    val id: String? = null
    @get:JvmName("getmodified")
    val modified: String? = null
    @get:JvmName("getproject_detail_reports_id")
    val project_detail_reports_id: String? = null
    @get:JvmName("getproposal_id")
    val proposal_id: String? = null
    @get:JvmName("getstage_id")
    val stage_id: String? = null
    @get:JvmName("getversion")
    val version: String? = null
}
