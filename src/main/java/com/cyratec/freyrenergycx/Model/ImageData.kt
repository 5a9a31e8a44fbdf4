/*
 * Wraps one nullable profile image string, read from the JSON key profileImage.
 */
package com.cyratec.freyrenergycx.Model

import com.google.gson.annotations.SerializedName

data class ImageData(

    @SerializedName("profileImage")
    var profileImage: String?

    )
