/*
 * A response wrapper whose status and message may be null, but whose list may not.
 */
package com.cyratec.freyrenergycx.Model

data class TestimonialsResponse(
    val status:String?,
    val message:String?,
    val data: List<TestimonialsData>
)
