/*
 * Holds one project row with an Int img and four non-null strings.
 */
package com.cyratec.freyrenergycx.Model

data class Installed(

        val img: Int,
        val project: String,
        val category: String,
        val systemsize: String,
        val totalprice: String

)
