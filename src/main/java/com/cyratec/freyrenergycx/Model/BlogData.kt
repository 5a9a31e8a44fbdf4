/*
 * Immutable blog entry in which only blogPublishDate is non-null, though the description list
 * itself can change.
 */
package com.cyratec.freyrenergycx.Model

data class BlogData(
    val blogID:String?,
    val blogTitle:String?,
    val blogUrl:String?,
    val blogImage:String?,
    val blogDescription:ArrayList<String>?,
    val blogCategory:String?,
    val blogPublishTime:String?,
    val blogPublishDate:String
)
