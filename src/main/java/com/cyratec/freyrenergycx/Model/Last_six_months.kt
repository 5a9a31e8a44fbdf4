package com.cyratec.freyrenergycx.Model

import java.io.Serializable

/**
 * One month of Statistics.last_six_months; energy is a numeric string.
 */
data class Last_six_months(
    val monthName: String?,
    val energy: String?
) : Serializable
