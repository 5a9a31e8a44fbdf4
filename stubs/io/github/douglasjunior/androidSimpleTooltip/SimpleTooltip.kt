// Stand-in for Android Simple Tooltip (io.github.douglasjunior.androidSimpleTooltip): not served in this build's
// registries (JitPack only); a PopupWindow showing the content layout and an arrow above or below its anchor.
package io.github.douglasjunior.androidSimpleTooltip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

class SimpleTooltip private constructor(private val builder: Builder) {
    private val popup: PopupWindow

    init {
        val context = builder.context
        val content = LayoutInflater.from(context).inflate(builder.contentRes, LinearLayout(context), false)
        builder.textColor?.let { color -> textViews(content).forEach { it.setTextColor(color) } }
        val arrow = ArrowView(context, builder.arrowColor, builder.gravity == Gravity.TOP)
        arrow.layoutParams = LinearLayout.LayoutParams(builder.arrowWidth.toInt(), builder.arrowHeight.toInt())
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER_HORIZONTAL
        if (builder.gravity == Gravity.TOP) {
            box.addView(content)
            box.addView(arrow)
        } else {
            box.addView(arrow)
            box.addView(content)
        }
        box.setOnClickListener { dismiss() }
        popup = PopupWindow(box, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.isOutsideTouchable = true
    }

    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Shows the tooltip once the anchor is laid out: centred on it, above it for Gravity.TOP, else below. */
    fun show() {
        // An unset anchor makes show do nothing here, whereas the library's builder throws when a
        // tooltip is built without an anchor view.
        val anchor = builder.anchor ?: return
        anchor.post {
            val box = popup.contentView
            box.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val x = (anchor.width - box.measuredWidth) / 2
            // Any gravity but Gravity.TOP puts the tooltip below the anchor here, whereas the
            // library places it at the anchor's start, end or centre for those gravities.
            val y = if (builder.gravity == Gravity.TOP) -(anchor.height + box.measuredHeight) else 0
            popup.showAsDropDown(anchor, x, y)
        }
    }

    fun dismiss() {
        popup.dismiss()
    }

    private class ArrowView(context: Context, color: Int, private val pointsDown: Boolean) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

        override fun onDraw(canvas: Canvas) {
            val w = width.toFloat()
            val h = height.toFloat()
            val path = Path()
            if (pointsDown) {
                path.moveTo(0f, 0f); path.lineTo(w, 0f); path.lineTo(w / 2, h)
            } else {
                path.moveTo(0f, h); path.lineTo(w, h); path.lineTo(w / 2, 0f)
            }
            path.close()
            canvas.drawPath(path, paint)
        }
    }

    class Builder(internal val context: Context) {
        internal var anchor: View? = null
        internal var gravity = Gravity.BOTTOM
        internal var arrowColor = Color.BLACK
        internal var contentRes = 0
        internal var textColor: Int? = null
        internal var arrowWidth = 30f
        internal var arrowHeight = 15f

        fun anchorView(anchor: View?): Builder { this.anchor = anchor; return this }

        fun gravity(gravity: Int): Builder { this.gravity = gravity; return this }

        // The stand-in does not animate.
        fun animated(animated: Boolean): Builder = this

        fun arrowColor(color: Int): Builder { arrowColor = color; return this }

        fun contentView(layoutRes: Int): Builder { contentRes = layoutRes; return this }

        fun textColor(color: Int): Builder { textColor = color; return this }

        fun arrowWidth(width: Float): Builder { arrowWidth = width; return this }

        fun arrowHeight(height: Float): Builder { arrowHeight = height; return this }

        fun build() = SimpleTooltip(this)
    }
}
