/*
 * Six-field video record that implements Parcelable so instances can travel through Android
 * Parcels; the secondary constructor and writeToParcel must handle the fields in the same order.
 */
package com.cyratec.freyrenergycx.Model

import android.os.Parcel
import android.os.Parcelable

data class VideoData_input(var datePublished: String?, var videoUrl: String?, var videoDescription: String?, var videoThumbUrl: String?, var videoId: String?, var videoTitle: String?)
    : Parcelable {
    /**
     * Reads the strings back in exactly the order writeToParcel writes them, so swapping or adding
     * a field on only one side shifts values into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(datePublished)
        parcel.writeString(videoUrl)
        parcel.writeString(videoDescription)
        parcel.writeString(videoThumbUrl)
        parcel.writeString(videoId)
        parcel.writeString(videoTitle)
    }

    /**
     * Zero means the parcelled contents include no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android's Parcelable machinery finds it as a static
     * field when it rebuilds instances.
     */
    companion object CREATOR : Parcelable.Creator<VideoData_input> {
        override fun createFromParcel(parcel: Parcel): VideoData_input {
            return VideoData_input(parcel)
        }

        override fun newArray(size: Int): Array<VideoData_input?> {
            return arrayOfNulls(size)
        }
    }
}
