// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served in this build's registries (JitPack only);
// the base type a MarkerView is attached to.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View

abstract class Chart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle)
