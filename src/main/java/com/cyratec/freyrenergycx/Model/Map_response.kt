/*
 * Wraps an array of map entries together with a status, a message and additional data.
 */
package com.cyratec.freyrenergycx.Model

class Map_response {
    /**
     * Reading this before it is assigned, including through toString, throws
     * UninitializedPropertyAccessException. Printed, it shows the array reference, not its
     * entries.
     */
    lateinit var data: Array<Map_Data>
    var message: String? = null

    val status: String? = null

    val additionalData: AdditionalData? = null

    override fun toString(): String {
        return "ClassPojo [data = $data, message = $message, status = $status, additionalData = $additionalData" + "]"
    }
}
