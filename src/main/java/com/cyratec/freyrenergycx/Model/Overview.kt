/*
 * Groups energy production, savings and ROI figures, all nullable and reassignable; marked
 * Serializable for Java serialization.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

class Overview :Serializable {
    var energy_production: Energy_production?=null
    var savings:Savings?=null
    var roi: Roi?=null
    override fun toString(): String {
        return "Overview [energy_production = $energy_production, savings = $savings ,roi = $roi]"
    }
}
