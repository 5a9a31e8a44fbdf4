/*
 * Immutable, Serializable record of one file's nullable path, name and created value.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

data class Documents(

    val file_path: String?,
    val file_name: String?,
    val created: String?


) : Serializable
