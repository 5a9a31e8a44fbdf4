/*
 * Renders a list of solar projects as cards in a RecyclerView and reports taps back through
 * OnProjectSelected. getItemViewType turns each project's status and the list's size into a
 * CellType ordinal. onCreateViewHolder uses that ordinal to inflate a layout and its holder, and
 * onBindViewHolder recomputes the same ordinal so it can cast the holder and fill the views.
 * In-progress cards are filled inline, while installed and login cards go through their holders'
 * bindView. The adapter reads proposalList by index on every call, so whoever owns the list must
 * notify the adapter after changing it.
 */
package com.cyratec.freyrenergycx.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyratec.freyrenergycx.Fragments.HomeFragment
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.Instaled_input
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

/**
 * proposalList is indexed directly by position in getItemViewType and onBindViewHolder. activity
 * is used only to resolve string resources for in-progress cards. onboardinginterface receives
 * every card tap as a position plus a Constants category.
 */
class UserProjectsAdapater2(
    private val proposalList: ArrayList<Instaled_input>,
    private val activity: HomeFragment,
    private val onboardinginterface: OnProjectInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter compares and returns ordinal, never the constructor argument. The view-type
     * integers therefore follow declaration order: INPROGRESS is 0 and LOGINWIDTH is 5. Reordering
     * or inserting entries changes the integer of every entry after the change.
     */
    enum class CellType(viewType: Int) {
        INPROGRESS(0),
        INSTALLED(1),
        LOGIN(2),
        INSTALLEDWIDTH(3),
        INPROGRESSWIDTH(4),
        LOGINWIDTH(5),


    }

    /**
     * Must map each ordinal to the holder class that onBindViewHolder casts to for that same
     * ordinal. A mismatch makes the cast in onBindViewHolder throw ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == CellType.INPROGRESS.ordinal) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.projectwith_item4, parent, false)
            holder = InprogressViewHolder(v)
        } else if (viewType == CellType.LOGIN.ordinal) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.projectwith_item5, parent, false)
            holder = LoginViewHolder(v)
        } else if (viewType == CellType.INSTALLEDWIDTH.ordinal) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.projectwithwidth_item3, parent, false)
            holder = InstalledViewHolder2(v)
        } else if (viewType == CellType.INPROGRESSWIDTH.ordinal) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.projectwithwidth_item4, parent, false)
            holder = InprogressViewHolder2(v)
        } else if (viewType == CellType.LOGINWIDTH.ordinal) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.projectwithwidth_item5, parent, false)
            // Full-width login cards reuse LoginViewHolder with a different layout. Its bindView
            // looks up projectName_txt, installed_system_sizetxt and category_image in whichever
            // layout it was given.
            holder = LoginViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.projectwith_item3, parent, false)
            holder = InstalledViewHolder(v)
        }
        return holder
    }

    /**
     * Counts every project, including ones whose status matches no case; those still get a row as
     * in-progress cards.
     */
    override fun getItemCount(): Int {
        return proposalList.size
    }

    /**
     * Each type branch writes all of its card's views on every bind, because RecyclerView recycles
     * holders and a reused view would otherwise keep the previous project's text and image.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Recomputed from the same position, so it gives the ordinal the holder was created for,
        // provided the list has not changed between creation and binding.
        val itemType = getItemViewType(position)

        if (itemType == CellType.INSTALLED.ordinal) {
            // Pairs with the default branch of onCreateViewHolder, which builds
            // InstalledViewHolder for ordinal 1.
            val productItemHolder = holder as InstalledViewHolder
            val list: Instaled_input =
                proposalList[position]
            productItemHolder.bindView(list)



            // The lambda captures the position this row was bound at. A tap reports that index
            // together with Constants.INSTALLED.
            holder.itemView.findViewById<ImageView>(R.id.installed_show_btn)
                .setOnClickListener(View.OnClickListener {
                    onboardinginterface.OnProjectSelected(
                        position,
                        Constants.INSTALLED
                    )
                })
        } else if (itemType == CellType.INPROGRESS.ordinal) {
            // The cast only confirms the holder type. This branch fills the views inline by id
            // rather than calling InprogressViewHolder.bindView.
            val productItemHolder = holder as InprogressViewHolder
            // Appends the unit to the stored size, so a systemSize of "5" shows as "5 kW".
            holder.itemView.findViewById<TextView>(R.id.inprogress_system_sizetxt).setText(
                proposalList[position].systemSize + " kW"
            )
            holder.itemView.findViewById<TextView>(R.id.status_description_txt).setText(
                proposalList[position].projectName
            )



            // Keeps only stages whose status is exactly "Active". Null entries drop out because
            // it?.status gives null, and a null stageDetails makes stageList null.
            val stageList = proposalList[position].stageDetails?.filter {
                it?.status == "Active"
            }?.toList()
            // The result is null when stageDetails was null and false when nothing is active.
            // Either way the comparison with true below picks the fallback branch.
            val activeStageFilter = stageList?.isNotEmpty()
            if (activeStageFilter == true) {
                // Only the first active stage is shown. For example, project_stages_id 3 gives
                // "Stage - 3/5" here and "Stage 3" in stage_txt. The "/5" is fixed text, not
                // computed.
                holder.itemView.findViewById<TextView>(R.id.categoty_type_txt)
                    .setText("Stage - " + stageList[0]?.project_stages_id.toString() + "/5")
                holder.itemView.findViewById<TextView>(R.id.stage_description)
                    .setText(stageList[0]?.project_status_heading)
                holder.itemView.findViewById<TextView>(R.id.stage_txt)
                    .setText("Stage " + stageList[0]?.project_stages_id.toString())
            } else {
                // With no active stage, both stage labels show "--" and the description explains
                // why.
                holder.itemView.findViewById<TextView>(R.id.categoty_type_txt).setText("--")

                // Needs isCustomerRequest equal to Constants.TRUE and isCustomerApproved equal to
                // Constants.FALSE. Any other approval value, including null, falls to the
                // plan-update text.
                if ((proposalList[position].isCustomerRequest == Constants.TRUE) &&
                    (proposalList[position].isCustomerApproved == Constants.FALSE)
                ) {
                    // Fragment.getString needs the fragment attached to a context, so binding
                    // these rows relies on HomeFragment being attached.
                    holder.itemView.findViewById<TextView>(R.id.stage_description)
                        .setText(activity.getString(R.string.poapproval))
                } else {
                    holder.itemView.findViewById<TextView>(R.id.stage_description)
                        .setText(activity.getString(R.string.planupdate))
                }


                holder.itemView.findViewById<TextView>(R.id.stage_txt).setText("--")
            }
            // A null customerType turns into the string "null" through toString(), which matches
            // no case and takes the else branch. Trimming and lowercasing make " Hospital " match
            // "hospital".
            when (proposalList[position].customerType?.trim().toString().lowercase()) {
                "residential" -> {
                    // Residential and independent customers share the independent drawable, and so
                    // does the else branch.
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.independent)
                }
                "independent" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.independent)
                }
                "government" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.government)
                }
                "educational" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.educational)
                }
                "hospital" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.hospital)
                }
                "petrol pump" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.petrolpump)
                }
                "industry" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.industrial)
                }
                "society" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.society)
                }
                "commercial" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.commercial)
                }
                else -> {
                    // Unknown or missing customer types fall back to the independent drawable, so
                    // the image is always replaced on a recycled view.
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.independent)
                }
            }

            // Reports the bound position with Constants.INPROGRESS when the in-progress card's
            // button is tapped.
            holder.itemView.findViewById<ImageView>(R.id.inprogress_show_btn)
                .setOnClickListener(View.OnClickListener {
                    onboardinginterface.OnProjectSelected(
                        position,
                        Constants.INPROGRESS
                    )
                })
        } else if (itemType == CellType.LOGIN.ordinal) {
            // Login rows delegate all text and image binding to LoginViewHolder.bindView; only the
            // click wiring is done here.
            val productItemHolder = holder as LoginViewHolder
            val list: Instaled_input =
                proposalList[position]
            productItemHolder.bindView(list)
            // The whole loginbtn RelativeLayout is the tap target. It reports the bound position
            // with Constants.LOGIN.
            holder.itemView.findViewById<RelativeLayout>(R.id.loginbtn)
                .setOnClickListener(View.OnClickListener {
                    onboardinginterface.OnProjectSelected(
                        position,
                        Constants.LOGIN
                    )
                })
        } else if (itemType == CellType.INSTALLEDWIDTH.ordinal) {
            // Reached only when the list holds exactly one installed project, via getItemViewType.
            val productItemHolder = holder as InstalledViewHolder2
            val list: Instaled_input =
                proposalList[position]
            productItemHolder.bindView(list)



            holder.itemView.findViewById<ImageView>(R.id.installed_show_btn)
                .setOnClickListener(View.OnClickListener {
                    onboardinginterface.OnProjectSelected(
                        position,
                        Constants.INSTALLED
                    )
                })
        } else if (itemType == CellType.INPROGRESSWIDTH.ordinal) {
            // Full-width counterpart of the in-progress branch. It fills the same fields, but
            // every id carries the 1 suffix used by projectwithwidth_item4.
            val productItemHolder = holder as InprogressViewHolder2
            holder.itemView.findViewById<TextView>(R.id.inprogress_system_sizetxt1).setText(
                proposalList[position].systemSize + " kW"
            )
            holder.itemView.findViewById<TextView>(R.id.status_description_txt1).setText(
                proposalList[position].projectName
            )



            // Same active-stage selection as the narrow card: the first entry whose status is
            // "Active" supplies the stage number and heading.
            val stageList = proposalList[position].stageDetails?.filter {
                it?.status == "Active"
            }?.toList()
            val activeStageFilter = stageList?.isNotEmpty()
            if (activeStageFilter == true) {
                holder.itemView.findViewById<TextView>(R.id.categoty_type_txt1)
                    .setText("Stage - " + stageList[0]?.project_stages_id.toString() + "/5")
                holder.itemView.findViewById<TextView>(R.id.stage_description1)
                    .setText(stageList[0]?.project_status_heading)
                holder.itemView.findViewById<TextView>(R.id.stage_txt1)
                    .setText("Stage " + stageList[0]?.project_stages_id.toString())
            } else {
                holder.itemView.findViewById<TextView>(R.id.categoty_type_txt1).setText("--")
                // Same approval rule as the narrow card. Request TRUE with approval exactly FALSE
                // shows the PO-approval string, and anything else shows plan-update.
                if ((proposalList[position].isCustomerRequest == Constants.TRUE) &&
                    (proposalList[position].isCustomerApproved == Constants.FALSE)
                ) {
                    holder.itemView.findViewById<TextView>(R.id.stage_description1)
                        .setText(activity.getString(R.string.poapproval))
                } else {
                    holder.itemView.findViewById<TextView>(R.id.stage_description1)
                        .setText(activity.getString(R.string.planupdate))
                }

                holder.itemView.findViewById<TextView>(R.id.stage_txt1).setText("--")
            }
            // Same customer-type mapping as the narrow card, applied to
            // category_image_inprogress1. A null type again becomes "null" and takes the else
            // branch.
            when (proposalList[position].customerType?.trim().toString().lowercase()) {
                "residential" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.independent)
                }
                "independent" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.independent)
                }
                "government" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.government)
                }
                "educational" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.educational)
                }
                "hospital" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.hospital)
                }
                "petrol pump" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.petrolpump)
                }
                "industry" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.industrial)
                }
                "society" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.society)
                }
                "commercial" -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.commercial)
                }
                else -> {
                    holder.itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.independent)
                }
            }

            // Tap reports Constants.INPROGRESS with the bound position, the same as the narrow
            // in-progress card.
            holder.itemView.findViewById<ImageView>(R.id.inprogress_show_btn)
                .setOnClickListener(View.OnClickListener {
                    onboardinginterface.OnProjectSelected(
                        position,
                        Constants.INPROGRESS
                    )
                })
        } else if (itemType == CellType.LOGINWIDTH.ordinal) {
            // LOGINWIDTH is created with LoginViewHolder in onCreateViewHolder, so this cast
            // matches.
            val productItemHolder = holder as LoginViewHolder
            val list: Instaled_input =
                proposalList[position]
            productItemHolder.bindView(list)
            holder.itemView.findViewById<RelativeLayout>(R.id.loginbtn)
                .setOnClickListener(View.OnClickListener {
                    onboardinginterface.OnProjectSelected(
                        position,
                        Constants.LOGIN
                    )
                })
        }
    }


    // A single project is shown with the full-width layout of its kind.
    override fun getItemViewType(position: Int): Int {
        // Status must match exactly and is case-sensitive. For example, "Installed" or a null
        // status matches no case and reaches the fallback return below.
        when (proposalList[position].status) {
            "inprogress" -> {
                // The row's type depends on list size, so going from one project to two changes
                // the type of the existing row from INPROGRESSWIDTH to INPROGRESS. That calls for
                // a rebind or recreation, not just an insert of the new row.
                return if (proposalList.size == 1) {
                    CellType.INPROGRESSWIDTH.ordinal
                } else {
                    CellType.INPROGRESS.ordinal
                }

            }
            "installed" -> {
                return if (proposalList.size == 1) {
                    CellType.INSTALLEDWIDTH.ordinal
                } else {
                    CellType.INSTALLED.ordinal
                }


            }
            "login" -> {
                return if (proposalList.size == 1) {
                    CellType.LOGINWIDTH.ordinal
                } else {
                    CellType.LOGIN.ordinal
                }


            }

        }
        // Any status other than the three handled values is shown as a narrow in-progress card.
        return CellType.INPROGRESS.ordinal
    }

    /**
     * Binds the narrow installed card: today's production, lifetime production, this month's
     * savings, size, name and category image.
     */
    class InstalledViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder creates its own ValidateResponse when it is constructed; getSize and
         * currencyLocale on it format the numbers below.
         */
        val validateResponse = ValidateResponse()

        fun bindView(instaledInput: Instaled_input) {
            // The view with id projectName_txt receives today's production. A null produceToday
            // shows the literal "0 kWh"; otherwise the value is converted to Double and formatted
            // by getSize.
            itemView.findViewById<TextView>(R.id.projectName_txt)
                .setText(if (instaledInput.produceToday == null) "0 kWh" else validateResponse.getSize(
                    instaledInput.produceToday?.toDouble() ?: 0.0
                ).toString())
            // Appends Constants.KILOWATT to the raw system size rather than the literal " kW" used
            // on in-progress cards.
            itemView.findViewById<TextView>(R.id.installed_system_sizetxt).setText(
                instaledInput.systemSize + Constants.KILOWATT
            )
            // The view with id units_produced_today_txt receives the project name.
            itemView.findViewById<TextView>(R.id.units_produced_today_txt).setText(
                instaledInput.projectName
            )
            // Same rule as today's production: null gives "0 kWh", otherwise getSize formats
            // currentProduced as a Double.
            itemView.findViewById<TextView>(R.id.unitsProduced_txt).setText(
                if (instaledInput.currentProduced == null) "0 kWh" else validateResponse.getSize(
                    instaledInput.currentProduced?.toDouble() ?: 0.0
                ).toString()
            )
            // A null yieldthisMonth is passed to currencyLocale as 0.0, so the savings field
            // always gets currencyLocale's formatting, even with no data.
            itemView.findViewById<TextView>(R.id.savings_thismonth_txt).setText(
                validateResponse.currencyLocale(instaledInput.yieldthisMonth?.toDouble() ?: 0.0)
            )



            // Same customer-type mapping as the adapter's in-progress cards, targeting
            // category_image in the installed layout.
            when (instaledInput.customerType?.trim().toString().lowercase()) {
                "residential" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.independent)
                }
                "independent" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.independent)
                }
                "government" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.government)
                }
                "educational" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.educational)
                }
                "hospital" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.hospital)
                }
                "petrol pump" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.petrolpump)
                }
                "industry" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.industrial)
                }
                "society" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.society)
                }
                "commercial" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.commercial)
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.independent)
                }
            }

        }
    }

    /**
     * bindView fills the same fields the adapter's INPROGRESS branch fills inline. It differs in
     * two ways: the fallback descriptions are fixed English text rather than string resources, and
     * the approval test is different.
     */
    class InprogressViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bindView(instaledInput: Instaled_input) {
            itemView.findViewById<TextView>(R.id.inprogress_system_sizetxt).setText(
                instaledInput.systemSize + " kW"
            )
            itemView.findViewById<TextView>(R.id.status_description_txt).setText(
                instaledInput.projectName
            )
            // Only stages whose status is exactly "Active" survive, and the first one drives the
            // labels. A null stageDetails leaves stageList null, which leads to the fallback
            // branch.
            val stageList = instaledInput.stageDetails?.filter {
                it?.status == "Active"
            }?.toList()
            val activeStageFilter = stageList?.isNotEmpty()
            if (activeStageFilter == true) {
                itemView.findViewById<TextView>(R.id.categoty_type_txt)
                    .setText("Stage - " + stageList[0]?.project_stages_id.toString() + "/5")
                itemView.findViewById<TextView>(R.id.stage_description)
                    .setText(stageList[0]?.project_status_heading)
                itemView.findViewById<TextView>(R.id.stage_txt)
                    .setText("Stage " + stageList[0]?.project_stages_id.toString())
            } else {
                // Here an approval value that is not TRUE, including null, counts as unapproved.
                // For example, request TRUE with approval null shows "PO Approval".
                if ((instaledInput.isCustomerRequest == Constants.TRUE) && (instaledInput.isCustomerApproved != Constants.TRUE)) {
                    itemView.findViewById<TextView>(R.id.categoty_type_txt).setText("--")
                    itemView.findViewById<TextView>(R.id.stage_description)
                        .setText("PO Approval")
                    itemView.findViewById<TextView>(R.id.stage_txt).setText("--")
                } else {
                    itemView.findViewById<TextView>(R.id.categoty_type_txt).setText("--")
                    itemView.findViewById<TextView>(R.id.stage_description)
                        .setText("Project Plan To Be Updated")
                    itemView.findViewById<TextView>(R.id.stage_txt).setText("--")
                }

            }
            // Maps the trimmed, lowercased customer type to a drawable. A null type becomes "null"
            // and gets the independent image.
            when (instaledInput.customerType?.trim().toString().lowercase()) {
                "residential" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.independent)
                }
                "independent" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.independent)
                }
                "government" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.government)
                }
                "educational" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.educational)
                }
                "hospital" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.hospital)
                }
                "petrol pump" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.petrolpump)
                }
                "industry" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.industrial)
                }
                "society" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.society)
                }
                "commercial" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.commercial)
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress)
                        .setImageResource(R.drawable.independent)
                }
            }


        }
    }

    /**
     * Binds a login card: project name, size with Constants.KILOWATT, and category image. It is
     * used by both the narrow and full-width login layouts.
     */
    class LoginViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bindView(instaledInput: Instaled_input) {
            itemView.findViewById<TextView>(R.id.projectName_txt)
                .setText(instaledInput.projectName)
            itemView.findViewById<TextView>(R.id.installed_system_sizetxt).setText(
                instaledInput.systemSize + Constants.KILOWATT
            )

            // Same mapping as the other cards. Residential, independent and any unknown type,
            // including null, all use the independent drawable.
            when (instaledInput.customerType?.trim().toString().lowercase()) {
                "residential" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.independent)
                }
                "independent" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.independent)
                }
                "government" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.government)
                }
                "educational" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.educational)
                }
                "hospital" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.hospital)
                }
                "petrol pump" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.petrolpump)
                }
                "industry" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.industrial)
                }
                "society" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.society)
                }
                "commercial" -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.commercial)
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.category_image)
                        .setImageResource(R.drawable.independent)
                }
            }
        }
    }

    /**
     * Full-width installed card with the same fields as InstalledViewHolder, looked up through ids
     * carrying the 1 suffix from projectwithwidth_item3.
     */
    class InstalledViewHolder2(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Own ValidateResponse per holder, created with the holder and reused on every bind.
         */
        val validateResponse = ValidateResponse()

        fun bindView(instaledInput: Instaled_input) {
            // Unlike the narrow card, a null produceToday is not shown as "0 kWh". It is passed to
            // getSize as 0.0, and whatever getSize returns is displayed.
            itemView.findViewById<TextView>(R.id.projectName_txt1)
                .setText(
                    validateResponse.getSize(
                        instaledInput.produceToday?.toDouble() ?: 0.0
                    ).toString()
                )
            itemView.findViewById<TextView>(R.id.installed_system_sizetxt1).setText(
                instaledInput.systemSize + Constants.KILOWATT
            )
            itemView.findViewById<TextView>(R.id.units_produced_today_txt1).setText(
                instaledInput.projectName
            )
            // Lifetime production keeps the explicit null check, so null shows "0 kWh" while any
            // value goes through getSize.
            itemView.findViewById<TextView>(R.id.unitsProduced_txt1).setText(
                if (instaledInput.currentProduced == null) "0 kWh" else validateResponse.getSize(
                    instaledInput.currentProduced?.toDouble() ?: 0.0
                ).toString()
            )
            // Missing monthly yield is treated as 0.0 before currencyLocale formats it.
            itemView.findViewById<TextView>(R.id.savings_thismonth_txt1).setText(
                validateResponse.currencyLocale(instaledInput.yieldthisMonth?.toDouble() ?: 0.0)
            )

            // Category image for the full-width installed layout. Residential and independent
            // share one drawable, and unknown types fall back to it.
            when (instaledInput.customerType?.trim().toString().lowercase()) {
                "residential" -> {
                    itemView.findViewById<ImageView>(R.id.category_image1)
                        .setImageResource(R.drawable.independent)
                }
                "independent" -> {
                    itemView.findViewById<ImageView>(R.id.category_image1)
                        .setImageResource(R.drawable.independent)
                }
                "government" -> {
                    itemView.findViewById<ImageView>(R.id.category_image1)
                        .setImageResource(R.drawable.government)
                }
                "educational" -> {
                    itemView.findViewById<ImageView>(R.id.category_image1)
                        .setImageResource(R.drawable.educational)
                }
                "hospital" -> {
                    itemView.findViewById<ImageView>(R.id.category_image1)
                        .setImageResource(R.drawable.hospital)
                }
                "petrol pump" -> {
                    itemView.findViewById<ImageView>(R.id.category_image1)
                        .setImageResource(R.drawable.petrolpump)
                }
                "industry" -> {
                    itemView.findViewById<ImageView>(R.id.category_image1)
                        .setImageResource(R.drawable.industrial)
                }
                "society" -> {
                    itemView.findViewById<ImageView>(R.id.category_image1)
                        .setImageResource(R.drawable.society)
                }
                "commercial" -> {
                    itemView.findViewById<ImageView>(R.id.category_image1)
                        .setImageResource(R.drawable.commercial)
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.category_image1)
                        .setImageResource(R.drawable.independent)
                }
            }

        }
    }

    /**
     * Full-width in-progress card binder with the same stage, approval and category logic as
     * InprogressViewHolder. In the active-stage case it uses ids carrying the 1 suffix.
     */
    class InprogressViewHolder2(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bindView(instaledInput: Instaled_input) {
            itemView.findViewById<TextView>(R.id.inprogress_system_sizetxt1).setText(
                instaledInput.systemSize + " kW"
            )
            itemView.findViewById<TextView>(R.id.status_description_txt1).setText(
                instaledInput.projectName
            )
            // Same selection rule: the first element whose status is exactly "Active" supplies the
            // stage number, for example id 2 giving "Stage - 2/5", and the heading.
            val stageList = instaledInput.stageDetails?.filter {
                it?.status == "Active"
            }?.toList()
            val activeStageFilter = stageList?.isNotEmpty()
            if (activeStageFilter == true) {
                itemView.findViewById<TextView>(R.id.categoty_type_txt1)
                    .setText("Stage - " + stageList[0]?.project_stages_id.toString() + "/5")
                itemView.findViewById<TextView>(R.id.stage_description1)
                    .setText(stageList[0]?.project_status_heading)
                itemView.findViewById<TextView>(R.id.stage_txt1)
                    .setText("Stage " + stageList[0]?.project_stages_id.toString())
            } else {
                // Approval counts as pending whenever isCustomerApproved is anything other than
                // Constants.TRUE, including null.
                if ((instaledInput.isCustomerRequest == Constants.TRUE) && (instaledInput.isCustomerApproved != Constants.TRUE)) {
                    itemView.findViewById<TextView>(R.id.categoty_type_txt).setText("--")
                    itemView.findViewById<TextView>(R.id.stage_description)
                        .setText("PO Approval")
                    itemView.findViewById<TextView>(R.id.stage_txt).setText("--")
                } else {
                    itemView.findViewById<TextView>(R.id.categoty_type_txt).setText("--")
                    itemView.findViewById<TextView>(R.id.stage_description)
                        .setText("Project Plan To Be Updated")
                    itemView.findViewById<TextView>(R.id.stage_txt).setText("--")
                }

            }
            // Sets category_image_inprogress1 from the trimmed, lowercased customer type. A null
            // type becomes "null" and takes the independent fallback.
            when (instaledInput.customerType?.trim().toString().lowercase()) {
                "residential" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.independent)
                }
                "independent" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.independent)
                }
                "government" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.government)
                }
                "educational" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.educational)
                }
                "hospital" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.hospital)
                }
                "petrol pump" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.petrolpump)
                }
                "industry" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.industrial)
                }
                "society" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.society)
                }
                "commercial" -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.commercial)
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.category_image_inprogress1)
                        .setImageResource(R.drawable.independent)
                }
            }

        }
    }
}
