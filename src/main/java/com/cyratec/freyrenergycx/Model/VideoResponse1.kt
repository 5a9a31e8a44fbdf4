/*
 * Response holder with an array of VideoData1 plus nullable status and message strings.
 */
package com.cyratec.freyrenergycx.Model

class VideoResponse1 {

    /**
     * Reading data before it is assigned, including through toString, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var data : Array<VideoData1>
    var message: String? = null
    var status: String? = null

    override fun toString(): String {
        val builder = StringBuilder().append("VideoResponse1 [data = ").append(data).append(", message = ").append(message).append(", status = ").append(status).append("]")
        return builder.toString()
    }
}
