/*
 * Wraps a response status and message with an array of Proposal_Data entries.
 */
package com.cyratec.freyrenergycx.Model

class Proposals {
    /**
     * Reading before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var data: Array<Proposal_Data>

    var message: String? = null

    var status: String? = null

    override fun toString(): String {
        return "ClassPojo [data = $data, message = $message, status = $status]"
    }
}
