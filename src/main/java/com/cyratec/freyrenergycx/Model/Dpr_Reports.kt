/*
 * Serializable, read-only record of one report entry made of seven nullable strings. Each field
 * starts as null, and its private setter means code outside the class can read it but not assign
 * it.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

class Dpr_Reports : Serializable {
    var stage_id: String? = null
        private set
    var pdfLink: String? = null
        private set
    var version: String? = null
        private set
    var approved: String? = null
        private set
    var approved_date: String? = null
        private set
    var rejected_date: String? = null
        private set
    var reasonForRejection: String? = null
        private set

    /**
     * Builds a bracketed string that names each of the seven fields with its current value, nulls
     * included.
     */
    override fun toString(): String {
        return "Dpr_Reports [stage_id = $stage_id,pdfLink = $pdfLink,version = $version,approved = $approved,approved_date = $approved_date,rejected_date = $rejected_date,reasonForRejection = $reasonForRejection]"
    }
}
