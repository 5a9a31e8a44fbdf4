/*
 * Holds a status, a message and a list of BlogData items.
 */
package com.cyratec.freyrenergycx.Model

import java.util.ArrayList

data class BlogResponse(
    val status: String?,
    val message: String?,
    val data: ArrayList<BlogData>
)
