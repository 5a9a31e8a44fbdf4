/*
 * Shows onboarding slides in a RecyclerView, filling each page with a title, description, button
 * label and image from an IntroSlide. A press on a page's button reports that holder's adapter
 * position to OnBoardingInterface.OnitemSelected, and the caller decides what the press does.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Interfaces.OnBoardingInterface
import com.cyratec.freyrenergycx.Model.IntroSlide
import com.cyratec.freyrenergycx.R

class IntroSliderAdapter(private val introSlides: List<IntroSlide>, private val context: Context, private val onboardinginterface: OnBoardingInterface):RecyclerView.Adapter<IntroSliderAdapter.IntroSliderHolder>() {


    inner class IntroSliderHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val textTitle = view.findViewById<TextView>(R.id.textTitle)
        private val desTitle  =view.findViewById<TextView>(R.id.description_txt)
        private val image   =view.findViewById<ImageView>(R.id.slideImg)
        private val slideBtn  =view.findViewById<Button>(R.id.slide_btn)

        /**
         * Each bind sets a new click listener on the button, replacing the one left from a
         * previous slide when the holder is recycled.
         */
        fun bind(introSlide:IntroSlide) {
            textTitle.setText(introSlide.title)
            desTitle.setText(introSlide.description)
            slideBtn.setText(introSlide.btnTitle)
            image.setImageResource(introSlide.img)

            val button=itemView.findViewById<Button>(R.id.slide_btn)
            button.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    // adapterPosition is read at click time, so it is the holder's current
                    // position. It is RecyclerView.NO_POSITION if the holder is no longer bound.
                    onboardinginterface.OnitemSelected(adapterPosition)
                }
            })


        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntroSliderHolder {
        val inflate =LayoutInflater.from(parent.context).inflate(R.layout.slide_item_container, parent,false)
        return IntroSliderHolder(inflate)
    }

    override fun getItemCount(): Int {
        return introSlides.size
    }

    override fun onBindViewHolder(holder: IntroSliderHolder, position: Int) {
        holder.bind(introSlides[position])
    }
}
