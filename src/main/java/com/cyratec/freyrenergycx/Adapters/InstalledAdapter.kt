/*
 * Shows installed solar projects as cards in a RecyclerView and opens a detail screen when a card
 * is tapped. Each card shows the project's name, customer type, size, formatted price and a
 * category icon. A tap, or a call to moveToDetailFragment, packs the project's fields into a
 * Bundle and adds SPC_DetailtabFragment to frame1 on the host's fragment manager. Before that it
 * writes the size string to the shared MyApplication.SYSTEMSIZE. After the transaction it records
 * the tag "over_viewfrag" in model.tab2 once.
 */
package com.cyratec.freyrenergycx.Adapters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Fragments.SPC_DetailtabFragment
import com.cyratec.freyrenergycx.Fragments.SPC_Project_installed
import com.cyratec.freyrenergycx.Model.InstalledProjects
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.ProjectInstalledDeatils
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants.INVERTERTYPE
import com.cyratec.freyrenergycx.Utils.Constants.IS_INVERTERDATAATTACHED
import com.cyratec.freyrenergycx.Utils.Constants.KILOWATT
import com.cyratec.freyrenergycx.Utils.Constants.PROJECTID
import com.cyratec.freyrenergycx.Utils.Constants.PROJECTNAME
import com.cyratec.freyrenergycx.Utils.Constants.PROJECTTYPE
import com.cyratec.freyrenergycx.Utils.Constants.PROJECTTYPEID
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import java.util.Locale

/**
 * Entries of instaledList may be null. The activity supplies the fragment manager used for
 * navigation, and the model holds the tab2 tag list that navigation updates.
 */
class InstalledAdapter(private val instaledList: Array<InstalledProjects?>, private val activity: SPC_Project_installed, private val model: MainViewModel) : RecyclerView.Adapter<InstalledAdapter.ViewHolder>() {
    val validateResponse:ValidateResponse= ValidateResponse()
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val projectname: TextView =view.findViewById(R.id.project_name)
        private val category_name: TextView = view.findViewById(R.id.category_name)
        private val size: TextView = view.findViewById(R.id.size)
        private val price: TextView = view.findViewById(R.id.price)
        private val categoryimage: ImageView = view.findViewById(R.id.categogyimg1)


        // Fills the card's views from one non-null project. Name and customer type fall back to a
        // single space when null.
        fun bind(installedProjects: InstalledProjects) {
            projectname.text = installedProjects.projectName ?: " "
            category_name.text = installedProjects.customerType ?: " "
           size.text = "${installedProjects.systemSize}${KILOWATT}" ?: ""
            // A null price is formatted as 0.0 by currencyLocale rather than left blank.
            price.text = validateResponse.currencyLocale(installedProjects.systemPrice?.toDouble() ?: 0.0) ?: ""
            // The type is trimmed and lowercased with Locale.ROOT, so " Commercial " matches
            // "commercial". A null or unmatched type takes the else branch.
            when (installedProjects.customerType?.trim()?.toLowerCase(Locale.ROOT)) {
                "society"-> {
                    categoryimage.setImageResource(R.drawable.society)
                }
                "commercial"-> {
                    categoryimage.setImageResource(R.drawable.commercial)
                }
                "residential"-> {
                    // Residential shares the independent drawable, which is also the fallback for
                    // any other type.
                    categoryimage.setImageResource(R.drawable.independent)
                }
                "hospital"-> {
                    categoryimage.setImageResource(R.drawable.hospital)
                }
                "industry"-> {
                    categoryimage.setImageResource(R.drawable.industrial)
                }
                "independent"-> {
                    categoryimage.setImageResource(R.drawable.independent)
                }
                "government"-> {
                    categoryimage.setImageResource(R.drawable.government)
                }
                "petrol pump"-> {
                    categoryimage.setImageResource(R.drawable.petrolpump)
                }
                "educational"-> {
                    categoryimage.setImageResource(R.drawable.educational)
                }
                else->categoryimage.setImageResource(R.drawable.independent)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstalledAdapter.ViewHolder {
        // Inflate Layout
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.installed_card, parent, false)
        // Return a new holder instance
        return ViewHolder(view)
    }
    override fun getItemCount(): Int {
        return instaledList.size
    }
    /**
     * A null entry skips bind, but the row still gets the click listener below. That listener then
     * uses the fallback values for every field.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        instaledList[position]?.let { holder.bind(it) }

        // The listener repeats the body of moveToDetailFragment, reading the entry at the position
        // captured when this row was bound.
        holder.itemView.setOnClickListener {
            val b = SPC_DetailtabFragment()
            val bundle = Bundle()
            val deatils = ProjectInstalledDeatils(
                instaledList[position]?.projectName,
                instaledList[position]?.installationDate,
                instaledList[position]?.address,
                instaledList[position]?.city,
                instaledList[position]?.country,
                instaledList[position]?.customerType,
                instaledList[position]?.category,
                instaledList[position]?.systemSize,
                instaledList[position]?.state,
                instaledList[position]?.zipcode)
            // The detail screen reads the size from this global rather than from the bundle. For
            // example, systemSize "5" gives "5" followed by KILOWATT; a null size gives "0.0"
            // followed by KILOWATT.
            MyApplication.SYSTEMSIZE = "${instaledList[position]?.systemSize ?: "0.0"}${KILOWATT}"
            // The id falls back to "0" and the other string extras to an empty string, so the
            // detail fragment always finds each key.
            bundle.putString(PROJECTID, instaledList[position]?.id ?: "0")
            bundle.putString(PROJECTNAME, instaledList[position]?.projectName ?: "")
            bundle.putString(INVERTERTYPE, instaledList[position]?.inverter ?: "")
            bundle.putString(IS_INVERTERDATAATTACHED, instaledList[position]?.inverterDataAttached ?: "")
            bundle.putString(PROJECTTYPE, instaledList[position]?.projectType ?: "")
            bundle.putString(PROJECTTYPEID, instaledList[position]?.projectTypeId ?: "")
            bundle.putSerializable("data", deatils)
            b.arguments = bundle
            // If the fragment manager is null, no transaction runs. SYSTEMSIZE and tab2 are still
            // updated.
            val transaction = activity.fragmentManager?.beginTransaction()
            // Using add keeps the list fragment underneath in frame1. The back-stack entry lets
            // Back remove only the detail fragment.
            transaction?.add(R.id.frame1, b, "over_viewfrag")?.addToBackStack(null)
            transaction?.commit()

            // The check keeps tab2 free of duplicate tags however many cards are opened.
            if (!model.tab2.contains("over_viewfrag")) {
                model.tab2.add("over_viewfrag")
            }

        }
    }
    /**
     * Opens the same detail screen as a card tap, but for a project passed in directly rather than
     * one looked up by position. Arguments are attached before commit so the fragment has them
     * when it is created.
     */
    fun moveToDetailFragment(installedProject :InstalledProjects){
        val b = SPC_DetailtabFragment()
        val bundle = Bundle()
        val deatils = ProjectInstalledDeatils(
            installedProject.projectName,
            installedProject.installationDate,
            installedProject.address,
            installedProject.city,
            installedProject.country,
            installedProject?.customerType,
            installedProject?.category,
            installedProject?.systemSize,
            installedProject.state,
            installedProject.zipcode)
        MyApplication.SYSTEMSIZE = "${installedProject?.systemSize ?: "0.0"}${KILOWATT}"
        bundle.putString(PROJECTID, installedProject?.id ?:"0")
        bundle.putString(PROJECTNAME, installedProject?.projectName ?: "")
        bundle.putString(INVERTERTYPE,installedProject?.inverter ?: "")
        bundle.putString(IS_INVERTERDATAATTACHED, installedProject?.inverterDataAttached ?: "")
        bundle.putString(PROJECTTYPE, installedProject?.projectType?: "")
        bundle.putString(PROJECTTYPEID, installedProject?.projectTypeId ?: "")
        bundle.putSerializable("data", deatils)
        b.arguments = bundle
        val transaction = activity.fragmentManager?.beginTransaction()
        transaction?.add(R.id.frame1, b, "over_viewfrag")?.addToBackStack(null)
        transaction?.commit()
        if (!model.tab2.contains("over_viewfrag")) {
            model.tab2.add("over_viewfrag")
        }
    }
}
