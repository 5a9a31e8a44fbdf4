/*
 * Shows a fixed six-row onboarding guide in a RecyclerView. Every row uses the guestguide layout
 * with no per-row data. A tap on a row passes its position to the OnBoardingInterface callback.
 * The adapter also holds a helper that draws a vector drawable into a Bitmap.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Interfaces.OnBoardingInterface
import com.cyratec.freyrenergycx.R

class guestguideAdapter(private val onboardinginterface: OnBoardingInterface, private val context: Context) : RecyclerView.Adapter<guestguideAdapter.guestguideHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): guestguideHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.guestguide, parent, false)
        return guestguideHolder(itemView)
    }

    override fun onBindViewHolder(holder: guestguideHolder, position: Int) {


        // The position captured at bind time is what the callback receives.
        holder.itemView.setOnClickListener {
            onboardinginterface.OnitemSelected(position)

        }


    }

    /**
     * Draws the drawable at its intrinsic size onto a new ARGB_8888 bitmap and returns a copy of
     * that bitmap, or null when getDrawable gives null. It needs a positive intrinsic width and
     * height, because createBitmap rejects zero sizes.
     */
    private fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): Bitmap? {
        val vectorDrawable = ContextCompat.getDrawable(context, vectorResId)
        if (vectorDrawable != null) {

            vectorDrawable.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)

            val bitmap: Bitmap = Bitmap.createBitmap(vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            vectorDrawable.draw(canvas)
            return Bitmap.createBitmap(bitmap)
        }

        return null
    }

    override fun getItemCount(): Int {
        // The count is fixed and does not depend on any data, so there are always six rows.
        return 6
    }

    /**
     * The holder keeps no view references, since binding only sets a click listener on the row
     * itself.
     */
    inner class guestguideHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }


}
