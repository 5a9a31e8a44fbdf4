/*
 * Video record whose seven nullable fields can be read publicly but set only privately, with a
 * toString that prints every field in declaration order.
 */
package com.cyratec.freyrenergycx.Model

class VideoData1 {

    /**
     * Every field starts null, and the class has no constructor parameters, so outside code can
     * only read these values.
     */
    var datePublished: String? = null
        private set
    var videoUrl: String? = null
        private set
    var videoDescription: String? = null
        private set
    var videoThumbUrl: String? = null
        private set
    var videoId: String? = null
        private set
    var videoTitle: String? = null
        private set
    var featured: String? = null
        private set

    override fun toString(): String {
        // A null field is appended as the text null rather than left out.
        val builder = StringBuilder().append("VideoData1 [datePublished = ").append(datePublished).append(", videoUrl = ").append(videoUrl).append(", videoDescription = ").append(videoDescription).append(", videoThumbUrl = ").append(videoThumbUrl).append(", videoId = ").append(videoId).append(", videoTitle = ").append(videoTitle).append(", featured = ").append(featured).append("]")
        return builder.toString()
    }
}
