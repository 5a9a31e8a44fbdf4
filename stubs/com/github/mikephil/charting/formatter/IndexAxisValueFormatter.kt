// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served in this build's registries (JitPack only).
package com.github.mikephil.charting.formatter

import kotlin.math.roundToInt

// Labels the whole x value i with the i-th of the given values (copied), other x values with "".
class IndexAxisValueFormatter(values: Collection<String>) {
    private val values = values.toList()

    fun getFormattedValue(value: Float): String = values.getOrElse(value.roundToInt()) { "" }
}
