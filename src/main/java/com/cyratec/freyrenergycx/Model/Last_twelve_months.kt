package com.cyratec.freyrenergycx.Model

import java.io.Serializable

/**
 * One month of Statistics.last_twelve_months; energy is a numeric string.
 */
data class Last_twelve_months(
    val monthName: String?,
    val energy: String?
) : Serializable
