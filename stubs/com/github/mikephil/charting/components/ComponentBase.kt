// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served in this build's registries (JitPack only).
package com.github.mikephil.charting.components

open class ComponentBase {
    internal var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
