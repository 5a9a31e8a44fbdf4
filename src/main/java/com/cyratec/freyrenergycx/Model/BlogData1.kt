/*
 * Holds a blog entry's fields, which only this class can set, and renders all of them in toString.
 */
package com.cyratec.freyrenergycx.Model

class BlogData1
{
    // Reading this before it is assigned throws UninitializedPropertyAccessException, and toString
    // reads it too.
    lateinit var blogDescription: Array<String>
        private set
    var blogPublishDate: String? = null
        private set
    var blogImage: String? = null
        private set
    var blogUrl: String? = null
        private set
    var blogCategory: String? = null
        private set
    var blogPublishTime: String? = null
        private set
    var blogTitle: String? = null
        private set
    var blogID: String? = null
        private set

    override fun toString(): String {
        // A string template uses the array's own toString, so it shows a type and hash code, not
        // the elements.
        return "ClassPojo [blogDescription = $blogDescription, blogPublishDate = $blogPublishDate, blogImage = $blogImage, blogUrl = $blogUrl, blogCategory = $blogCategory, blogPublishTime = $blogPublishTime, blogTitle = $blogTitle, blogID=$blogID]"
    }
}
