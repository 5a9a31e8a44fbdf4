/*
 * Maps an image upload reply's status, message and nested ImageData; a missing key leaves its
 * field null.
 */
package com.cyratec.freyrenergycx.Model

import com.google.gson.annotations.SerializedName

data class ImageuploadStatus(
    @SerializedName("status")
    var status: String?,

    @SerializedName("message")
    var message: String?,

    @SerializedName("data")
    var data: ImageData?
)
