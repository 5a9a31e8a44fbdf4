/*
 * Lists the languages the app can switch to and marks the one currently saved in shared
 * preferences. Each row shows a stage's description, and a tap passes the row index to
 * OnBoardingInterface.OnitemSelected. Rows 0, 1 and 2 are tied to ENGLISH, HINDI and TELUGU. A row
 * shows its checkmark only when the saved LANGUAGECHANGE value equals that constant, so the list
 * must be in that order.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Interfaces.OnBoardingInterface
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants.ENGLISH
import com.cyratec.freyrenergycx.Utils.Constants.HINDI
import com.cyratec.freyrenergycx.Utils.Constants.LANGUAGECHANGE
import com.cyratec.freyrenergycx.Utils.Constants.TELUGU
import com.cyratec.freyrenergycx.Utils.stage

class LanguagechangeAdapter(private val list: List<stage>, val context: Context, private val onboardinginterface: OnBoardingInterface): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Opened once per adapter with the app's shared preference name and mode. It is read on every
     * bind, so a language saved elsewhere shows after the rows are bound again.
     */
    val sharedPref: SharedPreferences = context.getSharedPreferences(
        MyApplication.PREF_NAME,
        MyApplication.PRIVATE_MODE
    )
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.languagechange_item, parent, false)
        return LanguagechangeHolder(view)
    }

    /**
     * Holds no view references, so onBindViewHolder looks up the row's views through itemView on
     * each bind.
     */
    class LanguagechangeHolder(view: View): RecyclerView.ViewHolder(view) {

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates LanguagechangeHolder.
        val languagechangeHolder = holder as LanguagechangeHolder
        val language_txt = languagechangeHolder.itemView.findViewById<TextView>(R.id.language_txt)
        language_txt.text = list[position].description

        languagechangeHolder.itemView.setOnClickListener {
            onboardinginterface.OnitemSelected(position)
        }

        try {


            // The mark is hidden first because a recycled row may still show it from an earlier
            // position. Only a match below sets it visible again.
            languagechangeHolder.itemView.findViewById<ImageView>(R.id.language_selected_img).visibility = View.INVISIBLE
            when(position){
                0 -> {
                    // "en" is used when no language has been stored. Rows past index 2 never show
                    // the mark.
                    when (sharedPref.getString(LANGUAGECHANGE, "en")) {
                        ENGLISH -> {
                            val language_selected_img =
                                languagechangeHolder.itemView.findViewById<ImageView>(R.id.language_selected_img)
                            language_selected_img.visibility = View.VISIBLE
                        }
                    }
                }

                1 -> {
                    when (sharedPref.getString(LANGUAGECHANGE, "en")) {
                        HINDI -> {
                            val language_selected_img =
                                languagechangeHolder.itemView.findViewById<ImageView>(R.id.language_selected_img)
                            language_selected_img.visibility = View.VISIBLE
                        }
                    }
                }

                2 -> {
                    when (sharedPref.getString(LANGUAGECHANGE, "en")) {
                        TELUGU -> {
                            val language_selected_img =
                                languagechangeHolder.itemView.findViewById<ImageView>(R.id.language_selected_img)
                            language_selected_img.visibility = View.VISIBLE
                        }
                    }
                }
            }



        }catch (e:Exception){
            // Any exception during the lookup is printed and the row is left as it was, so binding
            // never fails over the mark.
            println(e.localizedMessage)
        }

    }
}
