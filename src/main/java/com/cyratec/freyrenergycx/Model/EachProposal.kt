package com.cyratec.freyrenergycx.Model

/**
 * Reply of fetchOneProposal; data is one project in the in-progress shape.
 */
data class EachProposal(
    val status: String?,
    val message: String?,
    val data: InProgress?
)
