/*
 * Immutable wrapper pairing status and message text with a list of VideoData.
 */
package com.cyratec.freyrenergycx.Model

data class VideoResponse(
    val status: String?,
    val message: String?,
    val data: List<VideoData>
)
