/*
 * Describes one project and its Documents list; no_of_files is text, not derived from the list
 * size.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable
import java.util.ArrayList

data class ProjectDocuments(
    val project_id: String?,
    val project_Name: String?,
    val no_of_files: String?,
    val files_data: ArrayList<Documents>
):Serializable
