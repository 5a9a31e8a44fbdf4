/*
 * Serializable wrapper pairing status and message with a nullable ArrayList of ProjectDocuments.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

data class DocumentsList(

    val status: String?,
    val message: String?,
    val data: ArrayList<ProjectDocuments>?

) : Serializable
