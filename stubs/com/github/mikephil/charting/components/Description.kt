// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served in this build's registries (JitPack only).
package com.github.mikephil.charting.components

// Text drawn at the chart's bottom right.
class Description : ComponentBase() {
    internal var text = "Description Label"

    fun setText(text: String) {
        this.text = text
    }
}
