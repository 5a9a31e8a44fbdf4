/*
 * Serializable holder of eleven nullable text fields; it has the same field set as bom_arr and
 * exposes them only through read-only getters.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

class energy_generation_arr : Serializable {
    private var category: String? = null

    private var created: String? = null

    private var created_by: String? = null

    private var file_image_path: String? = null

    private var file_name: String? = null

    private var id: String? = null

    private var modified: String? = null

    private var project_detail_reports_id: String? = null

    private var proposal_id: String? = null

    private var stage_id: String? = null

    private var version: String? = null

    /**
     * No code here sets any field after its null default, so each getter returns null unless the
     * private fields are filled directly, for example when Java deserialization restores a saved
     * instance.
     */
    fun getid(): String? = id

    fun getstage_id(): String? = stage_id

    fun getproposal_id(): String? = proposal_id

    fun getfile_name(): String? = file_name

    fun getfile_image_path(): String? = file_image_path

    fun getcategory(): String? = category

    fun getversion(): String? = version

    fun getproject_detail_reports_id(): String? = project_detail_reports_id

    fun getcreated_by(): String? = created_by

    fun getcreated(): String? = created

    fun getmodified(): String? = modified
}
