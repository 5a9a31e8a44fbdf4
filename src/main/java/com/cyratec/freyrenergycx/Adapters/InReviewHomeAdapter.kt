/*
 * Shows a list of Instaled_input records as inreview_homecard cards on the home screen, each with
 * the project name and a fixed "PO Is Now Available" subtitle. The device clock is read on every
 * bind. From hour 18 onward, the card layout background and the button text color are both set
 * from R.color.fontColor. The adapter does no navigation itself. Tapping the button passes the row
 * position and Constants.INREVIEW to the OnProjectInterface it was given, and that callback
 * decides what happens.
 */
package com.cyratec.freyrenergycx.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyratec.freyrenergycx.Fragments.HomeFragment
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.Instaled_input
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

class InReviewHomeAdapter(
    private val inReviewList: ArrayList<Instaled_input>,
    private val activity: HomeFragment,
    private val onboardinginterface: OnProjectInterface
) : RecyclerView.Adapter<InReviewHomeAdapter.ViewHolder>() {

    val validateResponse = ValidateResponse()

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val project_name: TextView = itemView.findViewById(R.id.review_project_name)
        private val sub_title: TextView = itemView.findViewById(R.id.review_project_subtitle)
        private val po_approveBtn: Button = itemView.findViewById(R.id.home_po_viewapprove)
        private val inReviewProjectLayout: LinearLayout = itemView.findViewById(R.id.inReviewProject_layout)
        fun bind(inprogress: Instaled_input) {
            project_name.text = inprogress.projectName ?: ""
            sub_title.setText("PO Is Now Available")
            // java.time needs API 26 (Oreo), so older devices read the hour through
            // SimpleDateFormat instead. Both paths give the 24-hour hour in the device's default
            // time zone, for example 18:05 gives "18", which parses to 18.
            val sdk: Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
            val time = when (sdk) {//checking Build version is at least Oreo
                true -> {
                    //creating time object in java8+ SDK
                    val current = LocalDateTime.now()
                    val formatter = DateTimeFormatter.ofPattern("HH")
                    val formatted = current.format(formatter)
                    Integer.parseInt(formatted)
                }
                false -> {
                    // creating time object in below java8 SDK(Oreo) with number format
                    val date: Date = Date()
                    val formatter = SimpleDateFormat("HH")
                    val formatted = formatter.format(date)
                    Integer.parseInt(formatted)
                }
            }
            // Only hours 18 to 23 pass this check. For example, 17:59 gives 17 and leaves the card
            // unchanged.
            if(time > 17){
                // Passing a color resource to getDrawable yields a plain color drawable. The let
                // runs only while the fragment has a context.
                inReviewProjectLayout.setBackground(                   activity.context?.let { ContextCompat.getDrawable(it,R.color.fontColor) }
                )
                activity.context?.let { po_approveBtn.setTextColor(ContextCompat.getColor(it, R.color.fontColor)) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.inreview_homecard, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = inReviewList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category_val = inReviewList[position]
        if (category_val != null) {
            holder.bind(category_val)
        }
        holder.itemView.findViewById<Button>(R.id.home_po_viewapprove).setOnClickListener {
            // The position is the one captured when the row was bound, and it is sent with the
            // INREVIEW tag so the receiver knows which list the row came from.
            onboardinginterface.OnProjectSelected(position,Constants.INREVIEW)
        }
    }
}
