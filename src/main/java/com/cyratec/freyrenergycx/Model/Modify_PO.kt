/*
 * Sends a proposal id with a rejection message, which is stored as a nullable string.
 */
package com.cyratec.freyrenergycx.Model

class Modify_PO (
    var proposal_id: String?,
    poRejectMessage: String
) {
    var poRejectMessage: String? = poRejectMessage
}
