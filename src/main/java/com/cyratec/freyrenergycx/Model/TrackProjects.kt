package com.cyratec.freyrenergycx.Model

/**
 * Reply of proposalList: the installed, in-progress and draft projects of the customer.
 */
data class TrackProjects(
    val status: String?,
    val message: String?,
    val data: Tack_Data?
)
