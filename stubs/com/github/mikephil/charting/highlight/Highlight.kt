// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served in this build's registries (JitPack only).
package com.github.mikephil.charting.highlight

// The highlighted entry's values, handed to MarkerView.refreshContent.
class Highlight(val x: Float, val y: Float)
