/*
 * Shows a named set of images as swipeable pages with a row of dot indicators below them. The
 * image strings and the title come from the launching intent, and a DPRImagesList adapter renders
 * the pages in a ViewPager2. setUpIndicators adds one inactive dot per string to
 * indicatorContainer2. setCurrentIndicator then marks the dot for the current page, first for page
 * 0 and after that from the pager's page-change callback.
 */
package com.cyratec.freyrenergycx.Activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.cyratec.freyrenergycx.R

class SPC_Dpr_images : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_s_p_c__dpr_images)

        // Both extras may be null; a null array still goes to the adapter and leaves the indicator
        // row empty.
        val arrayofimages: Array<String>? = intent.getStringArrayExtra("arrayofimages")
        val selectedname: String? = intent.getStringExtra("selectedname")

        findViewById<TextView>(R.id.dpr_item_name).text = selectedname

        findViewById<ViewPager2>(R.id.dpr_images_view).isUserInputEnabled = true

        val images_adapter: DPRImagesList = DPRImagesList(arrayofimages,this)
        findViewById<ViewPager2>(R.id.dpr_images_view).adapter = images_adapter

        // The dots must exist before the first highlight, so setUpIndicators has to run before
        // setCurrentIndicator(0).
        setUpIndicators()
        setCurrentIndicator(0)

        // Keeps the dots in step with swipes: each selected page repaints the whole row.
        findViewById<ViewPager2>(R.id.dpr_images_view).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setCurrentIndicator(position)
            }
        })

    }

    /**
     * Paints the dot at index as active and every other dot as inactive. With no children nothing
     * happens, and an index outside 0 until childCount leaves all dots inactive. For 3 dots and
     * index 1 the loop visits 0, 1 and 2, then returns.
     */
    private fun setCurrentIndicator(index: Int) {
        val childCount: Int = findViewById<LinearLayout>(R.id.indicatorContainer2).childCount
        if (childCount > 0) {
            var i = 0
            while (true) {
                // The cast relies on the container holding only the ImageViews that
                // setUpIndicators adds.
                val imageView: ImageView = findViewById<LinearLayout>(R.id.indicatorContainer2).getChildAt(i) as ImageView
                if (i == index) {
                    imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.indicator_active
                        )
                    )
                } else {
                    imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.indicator_inactive
                        )
                    )
                }
                // The loop ends here, after the last child, rather than through a loop condition.
                if (i + 1 < childCount) {
                    i++
                }

                else{
                    return
                }
            }
        }
    }

    /**
     * Reads the image array from the intent again and appends one dot per entry; a null array adds
     * nothing. Each call appends, so a second call would double the row.
     */
    private fun setUpIndicators() {
        val arrayofimages: Array<String>? = intent.getStringArrayExtra("arrayofimages")
        val arrayOfNulls: Array<ImageView?>? = if (arrayofimages == null) null else arrayOfNulls(arrayofimages.size)
        // -2 is WRAP_CONTENT for both width and height, and this one params object, with 20 px
        // side margins, is shared by every dot.
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(-2, -2)
        var i = 0
        layoutParams.setMargins(20, 0, 20, 0)
        if (arrayOfNulls != null) {
            // i2 is the last index; an empty array gives -1 and skips the loop.
            val i2: Int = arrayOfNulls.size - 1
            if (i2 >= 0) {
                while (true) {
                    arrayOfNulls[i] = ImageView(applicationContext)
                    arrayOfNulls.get(i)?.setImageDrawable(
                        ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.indicator_inactive
                        )
                    )
                    arrayOfNulls.get(i)?.setLayoutParams(layoutParams)
                    findViewById<LinearLayout>(R.id.indicatorContainer2).addView(arrayOfNulls.get(i))
                    if (i + 1 <= i2) {
                        i++
                    }
                    else break
                }
            }
        }
    }

}
