/*
 * An immutable testimonial record where image, description and author are required and every video
 * or job detail may be null.
 */
package com.cyratec.freyrenergycx.Model

data class TestimonialsData(
    val image:String,
    val description:String,
    val by:String,
    val video:String?,
    val designation:String?,
    val company:String?,
    val videoId:String?,
    val videoUrl:String?,
    val videoTitle:String?,
    val datePublished:String?,
    val videoThumbUrl:String?,
    val videoDescription:String?
)
