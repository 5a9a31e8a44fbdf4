/*
 * Immutable data class holding one video entry's fields, all nullable, used as the element type of
 * VideoResponse lists.
 */
package com.cyratec.freyrenergycx.Model

data class VideoData(

    val videoId: String?,
    val videoUrl: String?,
    val videoTitle: String?,
    val datePublished: String?,
    val company: String?,
    val videoThumbUrl: String?,
    val videoDescription: String?
)
