/*
 * Carries one blog entry between Android components as a Parcelable. writeToParcel flattens the
 * description array and seven strings, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order.
 */
package com.cyratec.freyrenergycx.Model

import android.os.Parcel
import android.os.Parcelable

data class BlogData_input(
    var blogDescription: Array<String>?,
    var blogImage: String?,
    var blogUrl: String?,
    var blogCategory: String?,
    var blogPublishTime: String?,
    var blogTitle: String?,
    var blogPublishDate: String?,
    var blogID: String?) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * silently shifts values into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArray(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringArray(blogDescription)
        parcel.writeString(blogImage)
        parcel.writeString(blogUrl)
        parcel.writeString(blogCategory)
        parcel.writeString(blogPublishTime)
        parcel.writeString(blogTitle)
        parcel.writeString(blogPublishDate)
        parcel.writeString(blogID)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the name the Parcelable framework looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<BlogData_input> {
        override fun createFromParcel(parcel: Parcel): BlogData_input {
            return BlogData_input(parcel)
        }

        override fun newArray(size: Int): Array<BlogData_input?> {
            return arrayOfNulls(size)
        }
    }
}
