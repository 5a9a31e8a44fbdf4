// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served in this build's registries (JitPack only).
package com.github.mikephil.charting.data

class LineData(vararg dataSets: LineDataSet) {
    internal val dataSets: List<LineDataSet> = dataSets.toList()
}
