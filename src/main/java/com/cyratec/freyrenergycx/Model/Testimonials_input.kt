/*
 * Holds one testimonial's ten nullable text fields and lets Android pass it between components as
 * a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.cyratec.freyrenergycx.Model

import android.os.Parcel
import android.os.Parcelable

data class Testimonials_input(
    public var image: String?,
    public var by: String?,
    public var description :String?,
    public var video :String?,
    public var datePublished :String?,
    public var videoThumbUrl :String?,
    public var videoId :String?,
    public var videoTitle :String?,
    public var company :String?,
    public var designation :String?,

): Parcelable {
    /**
     * Reads the ten strings by position, so the order must match writeToParcel exactly; reordering
     * either side would shift values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(by)
        parcel.writeString(description)
        parcel.writeString(video)
        parcel.writeString(datePublished)
        parcel.writeString(videoThumbUrl)
        parcel.writeString(videoId)
        parcel.writeString(videoTitle)
        parcel.writeString(company)
        parcel.writeString(designation)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR lets the Android framework find it when it rebuilds instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Testimonials_input> {
        override fun createFromParcel(parcel: Parcel): Testimonials_input {
            return Testimonials_input(parcel)
        }

        override fun newArray(size: Int): Array<Testimonials_input?> {
            return arrayOfNulls(size)
        }
    }
}
