/*
 * Holds one proposal's PDF details and metadata; private setters keep outside code from assigning
 * fields, so they stay null unless set internally.
 */
package com.cyratec.freyrenergycx.Model

class Proposal_Data {
    var pdfSize: String? = null
        private set
    var customerType: String? = null
        private set
    var pdfStr: String? = null
        private set
    var created: String? = null
        private set
    var name: String? = null
        private set


    /**
     * Formats all five fields under a ClassPojo label.
     */
    override fun toString(): String {
        return "ClassPojo [customerType= $customerType ,pdfSize = $pdfSize, pdfStr = $pdfStr, created = $created, name = $name]"
    }
}
