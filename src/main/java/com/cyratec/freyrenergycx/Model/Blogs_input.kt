/*
 * Carries a title, subtitle and image URL as a Parcelable, written and read as three strings in
 * one fixed order.
 */
package com.cyratec.freyrenergycx.Model

import android.os.Parcel
import android.os.Parcelable

data class Blogs_input(
    val title : String?,
    val subTitle : String?,
    val imageUrl : String?

) : Parcelable {
    /**
     * Must read title, subTitle and imageUrl in the order writeToParcel writes them, or values
     * land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Blogs_input> {
        override fun createFromParcel(parcel: Parcel): Blogs_input {
            return Blogs_input(parcel)
        }

        override fun newArray(size: Int): Array<Blogs_input?> {
            return arrayOfNulls(size)
        }
    }
}
