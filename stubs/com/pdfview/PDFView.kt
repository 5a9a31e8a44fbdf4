// Stand-in for PdfViewPager's PDFView (com.pdfview): not served in this build's registries (JitPack only);
// shows page 1 of the asset PDF through android.graphics.pdf.PdfRenderer, or the file's name where that fails.
package com.pdfview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import java.io.File

class PDFView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle) {
    private var assetName: String? = null
    private var label: String? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 16 * resources.displayMetrics.density
        textAlign = Paint.Align.CENTER
        color = Color.DKGRAY
    }

    fun fromAsset(assetFileName: String): PDFView {
        assetName = assetFileName
        return this
    }

    fun show() {
        val name = assetName ?: return
        try {
            // PdfRenderer needs a seekable file, so the asset is copied out first.
            val file = File(context.cacheDir, File(name).name)
            context.assets.open(name).use { input -> file.outputStream().use { input.copyTo(it) } }
            val renderer = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
            val page = renderer.openPage(0)
            val bitmap = Bitmap.createBitmap(page.width * 2, page.height * 2, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            page.close()
            renderer.close()
            label = null
            setImageBitmap(bitmap)
        } catch (e: Exception) {
            showName(name)
        } catch (e: LinkageError) {
            // No native PDF renderer in this runtime.
            showName(name)
        }
    }

    private fun showName(name: String) {
        label = File(name).name
        setImageDrawable(null)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        label?.let { canvas.drawText(it, width / 2f, height / 2f, paint) }
    }
}
