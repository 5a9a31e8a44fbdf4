/*
 * Holds a status, a message and a BlogData1 array; reading data before it is assigned throws.
 */
package com.cyratec.freyrenergycx.Model

class BlogResponse1 {
    lateinit var data: Array<BlogData1>

    var message: String? = null

    var status: String? = null

    override fun toString(): String {
        return "ClassPojo [data = $data, message = $message, status = $status]"
    }
}
