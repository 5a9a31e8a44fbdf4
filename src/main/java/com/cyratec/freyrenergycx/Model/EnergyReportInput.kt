/*
 * Plain class wrapping a single mutable, nullable project_id.
 */
package com.cyratec.freyrenergycx.Model

class EnergyReportInput(
    var project_id: String?
) {
}
