// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served in this build's registries (JitPack only).
package com.github.mikephil.charting.components

// The plain chart draws no y axis labels; the flag is only kept.
class YAxis : ComponentBase()
