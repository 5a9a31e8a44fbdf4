/*
 * Renders a project's stages as a vertical timeline of rows in a RecyclerView. For each row,
 * getItemViewType finds the StageDetails whose project_stages_id equals position + 1 and maps its
 * status to one of five row kinds. onCreateViewHolder inflates the layout for that kind.
 * onBindViewHolder then looks up the same stage again to fill in its heading and dates and to show
 * or hide an information icon. Tapping that icon opens callDialogOpen with the stage's additional
 * information. The active row for stage 2 also opens Dpr_approval_list through the hosting
 * fragment, so the result comes back to that fragment under request code 1003.
 */
package com.cyratec.freyrenergycx.Adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.cyratec.freyrenergycx.Fragments.Dpr_approval_list
import com.cyratec.freyrenergycx.Fragments.ProjectDetailFragement
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.StageDetails
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import com.cyratec.freyrenergycx.Utils.stage

import java.io.Serializable

/**
 * Holds the stage array that every lookup filters by id. The hosting fragment launches the DPR
 * approval screen and receives its result, projectID and projectName are forwarded as extras, and
 * context is used to build the information dialogs.
 */
class InprogressDeatilAdapter2(
    private val status: Int,
    private val projectID: String,
    private val activity: ProjectDetailFragement,
    private val stageDetals: Array<StageDetails>,
    private val model: MainViewModel,
    private val projectName: String,
    private val context: Context
) : Adapter<ViewHolder>() {
    /**
     * Row kinds chosen by getItemViewType. Callers compare against ordinal rather than the
     * constructor number, which works because the entries are declared in the order 0 to 4.
     */
    enum class CellType(viewType: Int) {
        ORDERCONFIRMED(0),
        YETTOBEGIN(1),
        NOTYETBEGIN(2),
        ORDERCONFIRMED2(3),
        YETTOBEGIN2(4);
    }

    /**
     * viewType is one of the CellType ordinals returned by getItemViewType. Any value not matched
     * by the first four branches falls through to the not-yet-begun layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        lateinit var viewHolder: ViewHolder

        if (viewType == CellType.YETTOBEGIN.ordinal) {

            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.yettobegin_item, parent, false)
            viewHolder = yetToBeginViewHolder(view)
        } else if (viewType == CellType.YETTOBEGIN2.ordinal) {

            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.stagetwobegin_item, parent, false)
            viewHolder = yetToBeginViewHolder2(view)
        } else if (viewType == CellType.ORDERCONFIRMED.ordinal) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.orderconfirmed_item, parent, false)
            viewHolder = OrederconfirmedViewHolder(view)
        } else if (viewType == CellType.ORDERCONFIRMED2.ordinal) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.orderconfirmed_item2, parent, false)
            viewHolder = OrederconfirmedViewHolder2(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(com.cyratec.freyrenergycx.R.layout.notyetbegin_item, parent, false)
            viewHolder = NotyetBeginViewHolder(view)
        }
        return viewHolder!!
    }

    /**
     * There is one row per entry in the array, but rows find their stage by id rather than by
     * index, so position p shows the stage with id p + 1.
     */
    override fun getItemCount(): Int {
        return stageDetals.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Formats the backend date strings for display; each stage date below passes through its
        // converttoLocalTime.
        var Convert = ValidateResponse()

        // Recomputing the view type here repeats the same stage lookup and status mapping that
        // chose the holder, so the cast in each branch matches the holder created for this
        // position.
        val viewType = getItemViewType(position)
        if (viewType == CellType.ORDERCONFIRMED.ordinal) {
            val orederconfirmedViewHolder = holder as OrederconfirmedViewHolder
            // Hides the connector above the first row so the timeline line does not extend above
            // the top.
            if (position == 0) {
                orederconfirmedViewHolder.itemView.findViewById<ImageView>(R.id.image_top).visibility =
                    View.INVISIBLE
            }

            if (position == position) {
                // Matches on project_stages_id, so position 0 reads stage "1", position 1 reads
                // stage "2", and so on.
                var statusSelectedDetailsFilter =
                    stageDetals.filter { it.project_stages_id == (position + 1).toString() }
                // The information icon appears only when dataUpdated is the exact string "true";
                // any other value, or no matching stage, removes it from the layout with GONE.
                if (statusSelectedDetailsFilter.isNotEmpty() && statusSelectedDetailsFilter[0].dataUpdated == "true") {
                    orederconfirmedViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage).visibility =
                        View.VISIBLE
                } else {
                    orederconfirmedViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage).visibility =
                        View.GONE
                }

                // The click handler captures this row's filtered list, so the dialog shows the
                // additional information of the stage bound at this moment. A null
                // additionalInformation opens nothing.
                orederconfirmedViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage)
                    .setOnClickListener { view ->
                        val additionalInformation =
                            statusSelectedDetailsFilter[0].additionalInformation

                        if (additionalInformation != null) {
                            callDialogOpen(additionalInformation, context)
                        }

                    }
                if (statusSelectedDetailsFilter.isNotEmpty()) {
                    orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.stage_des_txt).text =
                        statusSelectedDetailsFilter[0].project_status_heading
                    // Kotlin string concatenation writes a null date as the text "null", so a
                    // missing expected_end_date renders as "Completed on  null".
                    orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.completed_txt).text =
                        "Completed on  " + statusSelectedDetailsFilter[0].expected_end_date?.let { Convert.converttoLocalTime(it) }
                }

            }

        } else if (viewType == CellType.ORDERCONFIRMED2.ordinal) {
            val orederconfirmedViewHolder = holder as OrederconfirmedViewHolder2
            if (position == 0) {
                orederconfirmedViewHolder.itemView.findViewById<ImageView>(R.id.image_top).visibility =
                    View.INVISIBLE
            }
            // Done stages other than id "1" come here, so this branch serves completed stages 2
            // onward.
            var statusSelectedDetailsFilter =
                stageDetals.filter { it.project_stages_id == (position + 1).toString() }
            if (statusSelectedDetailsFilter.isNotEmpty() && statusSelectedDetailsFilter[0].dataUpdated == "true") {
                orederconfirmedViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage3).visibility =
                    View.VISIBLE
            } else {
                orederconfirmedViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage3).visibility =
                    View.GONE
            }

            orederconfirmedViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage3)
                .setOnClickListener(View.OnClickListener { view ->
                    val additionalInformation = statusSelectedDetailsFilter[0].additionalInformation
                    if (additionalInformation != null) {
                        callDialogOpen(additionalInformation, context)
                    }

                })
            // Each position from 1 to 4 labels its dates differently: the approval stage shows
            // shared, expected and approved dates, and the later stages show expected and actual
            // dates as delivered, completed or commissioned. Any other position sets no text in
            // this branch.
            when (position) {
                1 -> {
                    if (statusSelectedDetailsFilter.isNotEmpty()) {
                        orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.stage_des_txt).text =
                            statusSelectedDetailsFilter[0].project_status_heading
                        orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.ordershared_txt).text =
                            "Shared on " + statusSelectedDetailsFilter[0].start_date?.let {
                                Convert.converttoLocalTime(it)
                            }
                        // For the approval stage at position 1, expected_end_date is the deadline
                        // for approval and approved_date is when approval happened.
                        orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.orderexpected_txt).text =
                            "Expected Approval by " + statusSelectedDetailsFilter[0].expected_end_date?.let {
                                Convert.converttoLocalTime(it)
                            }
                        orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.orderapproved_txt).text =
                            "Approved on " + statusSelectedDetailsFilter[0].approved_date?.let {
                                Convert.converttoLocalTime(it)
                            }
                    }
                }
                2 -> {
                    if (statusSelectedDetailsFilter.isNotEmpty()) {
                        orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.stage_des_txt).text =
                            statusSelectedDetailsFilter[0].project_status_heading
                        // Positions 2 to 4 reuse the ordershared_txt and orderexpected_txt views
                        // for the expected and actual end dates instead of shared and approval
                        // dates.
                        orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.ordershared_txt).text =
                            "Expected on " + statusSelectedDetailsFilter[0].expected_end_date?.let {
                                Convert.converttoLocalTime(it)
                            }
                        orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.orderexpected_txt).text =
                            "Delivered on " + statusSelectedDetailsFilter[0].end_date?.let {
                                Convert.converttoLocalTime(it)
                            }
                    }
                }
                3 -> {
                    if (statusSelectedDetailsFilter.isNotEmpty()) {
                        orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.stage_des_txt).text =
                            statusSelectedDetailsFilter[0].project_status_heading
                        orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.ordershared_txt).text =
                            "Expected on " + statusSelectedDetailsFilter[0].expected_end_date?.let {
                                Convert.converttoLocalTime(it)
                            }
                        orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.orderexpected_txt).text =
                            "Completed on " + statusSelectedDetailsFilter[0].end_date?.let {
                                Convert.converttoLocalTime(it)
                            }
                    }
                }
                4 -> {
                    if (statusSelectedDetailsFilter.isNotEmpty()) {
                        orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.stage_des_txt).text =
                            statusSelectedDetailsFilter[0].project_status_heading
                        orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.ordershared_txt).text =
                            "Expected on " + statusSelectedDetailsFilter[0].expected_end_date?.let {
                                Convert.converttoLocalTime(it)
                            }
                        orederconfirmedViewHolder.itemView.findViewById<TextView>(R.id.orderexpected_txt).text =
                            "Commissioned on " + statusSelectedDetailsFilter[0].end_date?.let {
                                Convert.converttoLocalTime(it)
                            }
                    }
                }
            }


        } else if (viewType == CellType.YETTOBEGIN.ordinal) {

            // Active stages whose id is not "2" use this plain in-progress row.
            val yetToBeginViewHolder = holder as yetToBeginViewHolder
            var statusSelectedDetailsFilter =
                stageDetals.filter { it.project_stages_id == (position + 1).toString() }
            if (statusSelectedDetailsFilter.isNotEmpty() && statusSelectedDetailsFilter[0].dataUpdated == "true") {
                yetToBeginViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage1).visibility =
                    View.VISIBLE
            } else {
                yetToBeginViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage1).visibility =
                    View.GONE
            }

            yetToBeginViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage1)
                .setOnClickListener { view ->
                    val additionalInformation = statusSelectedDetailsFilter[0].additionalInformation

                    if (additionalInformation != null) {
                        callDialogOpen(additionalInformation, context)
                    }
                }


            // The top connector is set explicitly in both cases, so a recycled holder from
            // position 0 becomes visible again at other positions. The bottom connector is handled
            // the same way, hidden only at position 4 so the line ends at the fifth row.
            if (position == 0) {
                yetToBeginViewHolder.itemView.findViewById<ImageView>(R.id.image_top).visibility =
                    View.INVISIBLE

            } else {
                yetToBeginViewHolder.itemView.findViewById<ImageView>(R.id.image_top).visibility =
                    View.VISIBLE
            }
            if (position == 4) {
                yetToBeginViewHolder.itemView.findViewById<ImageView>(R.id.image_bottom).visibility =
                    View.INVISIBLE
            } else {
                yetToBeginViewHolder.itemView.findViewById<ImageView>(R.id.image_bottom).visibility =
                    View.VISIBLE
            }
            // The heading goes through toString(), so a null heading shows as "null" rather than
            // leaving the view unchanged.
            if (statusSelectedDetailsFilter.isNotEmpty()) {
                yetToBeginViewHolder.itemView.findViewById<TextView>(R.id.stage_txt).text =
                    statusSelectedDetailsFilter[0].project_status_heading.toString()
                yetToBeginViewHolder.itemView.findViewById<TextView>(R.id.status_text).text =
                    "Expected on " + statusSelectedDetailsFilter[0].expected_end_date?.let {
                        Convert.converttoLocalTime(it)
                    }
            }

        } else if (viewType == CellType.YETTOBEGIN2.ordinal) {

            // This branch is reached only when stage id "2" is Active, which getItemViewType
            // routes to YETTOBEGIN2.
            var statusSelectedDetailsFilter =
                stageDetals.filter { it.project_stages_id == (position + 1).toString() }


            val yetToBeginViewHolder = holder as yetToBeginViewHolder2
            if (statusSelectedDetailsFilter.isNotEmpty() && statusSelectedDetailsFilter[0].dataUpdated == "true") {
                yetToBeginViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage2).visibility =
                    View.VISIBLE
            } else {
                yetToBeginViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage2).visibility =
                    View.GONE
            }


            yetToBeginViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage2)
                .setOnClickListener { view ->
                    val additionalInformation = statusSelectedDetailsFilter[0].additionalInformation

                    if (additionalInformation != null) {
                        callDialogOpen(additionalInformation, context)
                    }
                }

            // Unlike the other in-progress row, these connector views are only ever hidden, never
            // restored to VISIBLE here.
            if (position == 0) {
                yetToBeginViewHolder.itemView.findViewById<ImageView>(R.id.image_top).visibility =
                    View.INVISIBLE

            }
            if (position == 4) {
                yetToBeginViewHolder.itemView.findViewById<ImageView>(R.id.image_bottom).visibility =
                    View.INVISIBLE
            }
            if (statusSelectedDetailsFilter.isNotEmpty()) {
                yetToBeginViewHolder.itemView.findViewById<TextView>(R.id.stage_txt).text =
                    statusSelectedDetailsFilter[0].project_status_heading.toString()
                yetToBeginViewHolder.itemView.findViewById<TextView>(R.id.shareddate_txt).text =
                    "Shared on " + statusSelectedDetailsFilter[0].start_date?.let {
                        Convert.converttoLocalTime(it)
                    }
                yetToBeginViewHolder.itemView.findViewById<TextView>(R.id.expecteddate_txt).text =
                    "Expected Approval by " + statusSelectedDetailsFilter[0].expected_end_date?.let {
                        Convert.converttoLocalTime(it)
                    }

                // The newest DPR report is the last element of dpr_reports. If that report has no
                // approved value, the button asks the user to view and approve; otherwise it only
                // offers to view.
                if (statusSelectedDetailsFilter[0].dpr_reports!!.isNotEmpty()) {
                    val model = statusSelectedDetailsFilter[0].dpr_reports!!.last()

                    if (model!!.approved == null) {
                        yetToBeginViewHolder.itemView.findViewById<TextView>(R.id.viewandapprove).text =
                            "View & Approve"
                    } else {
                        yetToBeginViewHolder.itemView.findViewById<TextView>(R.id.viewandapprove).text =
                            "View"
                    }
                } else {
                    yetToBeginViewHolder.itemView.findViewById<TextView>(R.id.viewandapprove).text =
                        "View"
                }

                // Hides the whole view/approve area when there are no reports, or when the newest
                // report's pdfLink is an empty string. A null pdfLink makes the comparison false,
                // so the area stays shown.
                if (statusSelectedDetailsFilter[0].dpr_reports!!.isNotEmpty()) {
                    if (statusSelectedDetailsFilter[0].dpr_reports!!.isNotEmpty()) {
                        val model = statusSelectedDetailsFilter[0].dpr_reports!!.last()
                        if (model?.pdfLink?.isEmpty() == true) {
                            yetToBeginViewHolder.itemView.findViewById<RelativeLayout>(R.id.layout_viewApprove).visibility =
                                View.GONE
                        }
                    }

                } else {
                    yetToBeginViewHolder.itemView.findViewById<RelativeLayout>(R.id.layout_viewApprove).visibility =
                        View.GONE
                }

            }


            // The click does nothing when no stage matched, so a row without data never launches
            // the approval screen.
            yetToBeginViewHolder.itemView.findViewById<RelativeLayout>(R.id.layout_viewApprove)
                .setOnClickListener { view ->
                    if (statusSelectedDetailsFilter.isNotEmpty()) {
                        val intent = Intent(activity.context, Dpr_approval_list::class.java)
                        // The stage is passed as a Serializable extra; the cast throws
                        // ClassCastException at run time unless StageDetails implements
                        // Serializable.
                        intent.putExtra("dprdetails", statusSelectedDetailsFilter[0] as Serializable)
                        intent.putExtra(Constants.PROJECTID, projectID)
                        intent.putExtra(Constants.PROJECTNAME, projectName)
                        // The request is started from the fragment, so the result arrives in that
                        // fragment's onActivityResult with request code 1003.
                        activity.startActivityForResult(intent, 1003)

                    }
                }

        } else if (viewType == CellType.NOTYETBEGIN.ordinal) {
            // Not-yet-begun rows also serve as the fallback layout for unknown statuses and for
            // positions with no matching stage.
            val notyetBeginViewHolder = holder as NotyetBeginViewHolder

            // Only the bottom connector is managed here, hidden at position 4 so the line ends at
            // the fifth row; the top connector keeps its inflated state.
            if (position == 4) {
                notyetBeginViewHolder.itemView.findViewById<ImageView>(R.id.image_bottom).visibility =
                    View.INVISIBLE
            } else {
                notyetBeginViewHolder.itemView.findViewById<ImageView>(R.id.image_bottom).visibility =
                    View.VISIBLE
            }
            if (position == position) {
                var statusSelectedDetailsFilter =
                    stageDetals.filter { it.project_stages_id == (position + 1).toString() }

                if (statusSelectedDetailsFilter.isNotEmpty() && statusSelectedDetailsFilter[0].dataUpdated == "true") {
                    notyetBeginViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage4).visibility =
                        View.VISIBLE
                } else {
                    notyetBeginViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage4).visibility =
                        View.GONE
                }

                notyetBeginViewHolder.itemView.findViewById<ImageView>(R.id.informataionimage4)
                    .setOnClickListener { view ->
                        val additionalInformation =
                            statusSelectedDetailsFilter[0].additionalInformation
                        if (additionalInformation != null) {
                            callDialogOpen(additionalInformation, context)
                        }
                    }

                if (statusSelectedDetailsFilter.isNotEmpty()) {
                    // The stage label comes from Constants.stagelist indexed by adapter position
                    // and cast to stage. That list needs at least position + 1 entries, each of
                    // type stage, or this line throws.
                    notyetBeginViewHolder.itemView.findViewById<TextView>(R.id.stage_image_txt).text =
                        (Constants.stagelist[position] as stage).stage
                    notyetBeginViewHolder.itemView.findViewById<TextView>(R.id.stage_des_txt).text =
                        statusSelectedDetailsFilter[0].project_status_heading.toString()

                    notyetBeginViewHolder.itemView.findViewById<TextView>(R.id.nexeDate_txt).text =
                        "Expected on " + statusSelectedDetailsFilter[0].expected_end_date?.let {
                            Convert.converttoLocalTime(it)
                        }
                }

            }

        }

    }

    /**
     * Builds and shows a dialog with the additional_information layout. When context is null, no
     * builder is made, so nothing is shown, but the close listener and text are still set on the
     * detached view.
     */
    private fun callDialogOpen(additionalInformation: String, context: Context?) {

        val inflater = LayoutInflater.from(context)
        var dialog: AlertDialog? = null
        // The view is inflated with a null root because the dialog, not a parent view group, will
        // host it.
        val view = inflater.inflate(R.layout.additional_information, null)


        val builder = context?.let {
            AlertDialog.Builder(it)
                .setView(view)
        }
        if (builder != null) {
            // show() both creates and displays the dialog and returns it, so the later window and
            // dismiss calls act on the dialog that is on screen.
            dialog = builder.show()
        }
        // A transparent window background lets the layout's own background and shape show through
        // instead of the default dialog frame.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        var shownDialog = dialog

        val additionalcancel_img = view.findViewById<ImageView>(R.id.additionalcancel_img)

        // The close icon dismisses the captured dialog. If the dialog was never shown, tapping it
        // does nothing.
        additionalcancel_img.setOnClickListener({ view ->
            if (shownDialog != null) {
                shownDialog.dismiss()
            }

        })

        val additional_subtxt = view.findViewById<TextView>(R.id.additional_subtxt)
        // The text is set after show(), which still updates the displayed dialog because it is the
        // same inflated view object.
        additional_subtxt.text = additionalInformation
    }

    /**
     * Maps a position to a row kind through the stage whose id is position + 1. For example, if
     * position 1 finds stage "2" with status "Active", the result is YETTOBEGIN2; with status
     * "Done", stage "2" is not "1", so the result is ORDERCONFIRMED2.
     */
    override fun getItemViewType(position: Int): Int {
        var statusSelectedDetails =
            stageDetals.filter { it.project_stages_id == (position + 1).toString() }
        var status = "Pending"
        var stageID = "0"
        // When no stage matches, indexing [0] throws, the exception is swallowed, and status stays
        // "Pending", so the row becomes NOTYETBEGIN. A null status becomes the string "null" and
        // also lands in the else branch.
        try {
            status = statusSelectedDetails[0].status.toString()
        } catch (e: Exception) {
        }
        try {
            stageID = statusSelectedDetails[0].project_stages_id.toString()
        } catch (e: Exception) {
        }
        // Status matching is exact and case-sensitive; only "Done", "Active" and "Pending" are
        // recognised, and everything else is treated as not begun.
        return when (status) {
            "Done" -> if (stageID == "1")
                CellType.ORDERCONFIRMED.ordinal
            else
                CellType.ORDERCONFIRMED2.ordinal
            "Active" -> if (stageID == "2") CellType.YETTOBEGIN2.ordinal else CellType.YETTOBEGIN.ordinal
            "Pending" -> CellType.NOTYETBEGIN.ordinal
            else -> {
                CellType.NOTYETBEGIN.ordinal
            }
        }


    }

    /**
     * The holders carry no cached views; every bind looks views up through itemView.findViewById.
     */
    class OrederconfirmedViewHolder(itemView: View) : ViewHolder(itemView) {

    }

    class OrederconfirmedViewHolder2(itemView: View) : ViewHolder(itemView) {

    }

    class yetToBeginViewHolder(itemView: View) : ViewHolder(itemView) {
    }

    class yetToBeginViewHolder2(itemView: View) : ViewHolder(itemView) {
    }

    class NotyetBeginViewHolder(itemView: View) : ViewHolder(itemView) {
    }


}
