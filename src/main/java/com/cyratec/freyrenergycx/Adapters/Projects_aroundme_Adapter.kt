/*
 * Binds an optional array of Map_Data records into a RecyclerView, one projects_item row per
 * entry, showing system size in kilowatts, distance, installation count, a category label and an
 * icon. The adapter reports no rows when the array is null and skips binding for null entries.
 * ItemViewHolder does every view lookup and all formatting each time a row is bound. The label
 * prefix and drawable are chosen by matching the trimmed, lower-cased project type against fixed
 * strings.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyratec.freyrenergycx.Model.Map_Data
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import java.util.Locale

class Projects_aroundme_Adapter(private val projectsList: Array<Map_Data>?, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.projects_item, parent, false))
    }

    override fun getItemCount(): Int {
        // A null array yields zero rows, so onBindViewHolder is never asked for a position in a
        // missing list.
        return if (projectsList != null) projectsList.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder, whatever the
        // view type.
        val itemViewHolder = holder as ItemViewHolder
        if (projectsList != null) {
            val mapData = projectsList[position]
            // When the entry is null the row is not rebound, so a recycled row keeps the contents
            // it was last given.
            if (mapData != null) {
                itemViewHolder.bindItem(mapData)
            }
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItem(mapData: Map_Data) {

            // The size is formatted to one decimal in the default locale, so 5 becomes "5.0"
            // before the kilowatt suffix is appended.
            itemView.findViewById<TextView>(R.id.energy_txt).text = String.format("%.1f", mapData.systemSize?.toDouble()) + Constants.KILOWATT
            // Concatenation turns distance into text, and a null distance shows as the word null.
            itemView.findViewById<TextView>(R.id.location_distance_txt).text = mapData.distance + ""
            itemView.findViewById<TextView>(R.id.noofinstallation_txt).text = mapData.noOfInstallations.toString()

            // This default-locale lower-casing only feeds the log line below and does not affect
            // the match that follows.
            val category = mapData.projectType?.toLowerCase()
            if (category != null) {
                Log.i("Category",category)
            }

            // Label and icon depend on the trimmed, lower-cased project type
            when(mapData.projectType?.trim()?.toString()?.toLowerCase(Locale.ROOT)){
                "petrol pump" -> {
                    // The label joins a prefix with the raw, untrimmed project type, lower-cases
                    // it and capitalizes each space-separated word, so "PETROL PUMP" becomes
                    // "Business - Petrol Pump".
                    itemView.findViewById<TextView>(R.id.around_project_txt).text = (("Business - " + mapData.projectType).toLowerCase().split(' ').joinToString(" ") { it.capitalize() })
                    itemView.findViewById<ImageView>(R.id.project_image).setImageResource(R.drawable.petrolpump)
                }
                "commercial" -> {
                    itemView.findViewById<TextView>(R.id.around_project_txt).text = (("Business - " + mapData.projectType).toLowerCase().split(' ').joinToString(" ") { it.capitalize() })
                    itemView.findViewById<ImageView>(R.id.project_image).setImageResource(R.drawable.commercial)
                }
                "educational" -> {
                    itemView.findViewById<TextView>(R.id.around_project_txt).text = (("Business - " + mapData.projectType).toLowerCase().split(' ').joinToString(" ") { it.capitalize() })
                    itemView.findViewById<ImageView>(R.id.project_image).setImageResource(R.drawable.educational)
                }
                "government" -> {
                    itemView.findViewById<TextView>(R.id.around_project_txt).text = (("Business - " + mapData.projectType).toLowerCase().split(' ').joinToString(" ") { it.capitalize() })
                    itemView.findViewById<ImageView>(R.id.project_image).setImageResource(R.drawable.government)
                }
                "hospital" -> {
                    itemView.findViewById<TextView>(R.id.around_project_txt).text = (("Business - " + mapData.projectType).toLowerCase().split(' ').joinToString(" ") { it.capitalize() })
                    itemView.findViewById<ImageView>(R.id.project_image).setImageResource(R.drawable.hospital)
                }
                "independent" -> {
                    // Independent, residential and society rows get the Residential prefix, and a
                    // single space is shown if building the label throws.
                    try {
                        itemView.findViewById<TextView>(R.id.around_project_txt).text = (("Residential - " + mapData.projectType).toLowerCase().split(' ').joinToString(" ") { it.capitalize() })
                    } catch (e: java.lang.Exception) {
                        itemView.findViewById<TextView>(R.id.around_project_txt).text = " "
                    }
                    itemView.findViewById<ImageView>(R.id.project_image).setImageResource(R.drawable.independent)
                }
                "residential" -> {
                    try {
                        itemView.findViewById<TextView>(R.id.around_project_txt).text = (("Residential - " + mapData.projectType).toLowerCase().split(' ').joinToString(" ") { it.capitalize() })
                    } catch (e: java.lang.Exception) {
                        itemView.findViewById<TextView>(R.id.around_project_txt).text = " "
                    }
                    // Residential rows reuse the independent drawable.
                    itemView.findViewById<ImageView>(R.id.project_image).setImageResource(R.drawable.independent)
                }
                "industry" -> {
                    itemView.findViewById<TextView>(R.id.around_project_txt).text = (("Business - " + mapData.projectType).toLowerCase().split(' ').joinToString(" ") { it.capitalize() })
                    itemView.findViewById<ImageView>(R.id.project_image).setImageResource(R.drawable.industrial)
                }
                "society" -> {
                    try {
                        itemView.findViewById<TextView>(R.id.around_project_txt).text = (("Residential - " + mapData.projectType).toLowerCase().split(' ').joinToString(" ") { it.capitalize() })
                    } catch (e: java.lang.Exception) {
                        itemView.findViewById<TextView>(R.id.around_project_txt).text = " "
                    }
                    itemView.findViewById<ImageView>(R.id.project_image).setImageResource(R.drawable.society)
                }
                else -> {
                    // Any unmatched type, including null, falls here, so a null project type is
                    // shown as "Business - Null" with the government icon.
                    itemView.findViewById<TextView>(R.id.around_project_txt).text = (("Business - " + mapData.projectType).toLowerCase().split(' ').joinToString(" ") { it.capitalize() })
                    itemView.findViewById<ImageView>(R.id.project_image).setImageResource(R.drawable.government)

                }
            }
        }
    }
}
