package com.cyratec.freyrenergycx.Model

import java.io.Serializable

/**
 * One month of Statistics.last_three_months; energy is a numeric string.
 */
data class Last_three_months(
    val monthName: String?,
    val energy: String?
) : Serializable
