/*
 * Serializable holder of fifteen nullable string fields that describe one entry, such as its
 * system size, price, production and savings figures, a PDF link, its id, project name and status.
 * Every field starts as null and has a private setter, so code outside the class can read the
 * values but cannot assign them. Apart from toString, the class has no behaviour.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

class Draft : Serializable {
    var installationDate: String? = null
        private set

    var area: String? = null
        private set

    var currentProduced: String? = null
        private set

    var systemSize: String? = null
        private set

    var produceToday: String? = null
        private set

    var pdfLink: String? = null
        private set

    var createDateTime: String? = null
        private set

    var pdfSize: String? = null
        private set

    var systemPrice: String? = null
        private set

    var customerType: String? = null
        private set

    var energySavedToday: String? = null
        private set

    var yieldthisMonth: String? = null
        private set

    var id: String? = null
        private set

    var projectName: String? = null
        private set

    var status: String? = null
        private set

    /**
     * Returns a string labelled ClassPojo that lists the fields from area to status with their
     * current values.
     */
    override fun toString(): String {
        return "ClassPojo [area = $area, currentProduced = $currentProduced, systemSize = $systemSize, produceToday = $produceToday, pdfLink = $pdfLink, createDateTime = $createDateTime, pdfSize = $pdfSize, systemPrice = $systemPrice, customerType = $customerType, energySavedToday = $energySavedToday, yieldthisMonth = $yieldthisMonth, id = $id, projectName = $projectName, status = $status]"
    }
}
