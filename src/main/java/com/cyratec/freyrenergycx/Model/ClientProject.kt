package com.cyratec.freyrenergycx.Model

/**
 * The customer's projects; only the id of each is read.
 */
data class ClientProject(
    val status: String?,
    val message: String?,
    val data: List<Project>?
) {
    data class Project(
        val projectId: String?
    )
}
