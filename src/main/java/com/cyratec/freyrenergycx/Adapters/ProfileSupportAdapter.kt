/*
 * Shows a list of support rows (a label and an icon each) in a RecyclerView and runs a support
 * action when a row is tapped. The action depends on the row's position, not on its content, so
 * the order of the list decides what each row does. Position 0 asks for confirmation in a dialog
 * and then opens the phone dialer. Positions 1 and 3 add a fragment over frame1 and record its tag
 * in the view model's list for the active tab. Positions 2, 4 and 5 start activities.
 */
package com.cyratec.freyrenergycx.Adapters

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Activities.SPCServiceRequest_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Support_Activity
import com.cyratec.freyrenergycx.Activities.SPC_TC_Activity
import com.cyratec.freyrenergycx.Activities.SPC_guestemailus_Activity
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.profilesupport
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.SPC_Faq
import com.cyratec.freyrenergycx.SPC_about_freyr
import com.cyratec.freyrenergycx.Utils.Constants

/**
 * The host activity supplies the context, the fragment manager and startActivity. The view model
 * holds the per-tab lists of fragment tags that the click handler appends to.
 */
class ProfileSupportAdapter(private val profilesupport:List<profilesupport>,private val activity: SPC_Support_Activity,private val model: MainViewModel):RecyclerView.Adapter<ProfileSupportAdapter.ViewHolder>() {

    /**
     * Looks up the arrow image and the label once for each inflated row, so bind only has to set
     * their contents.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val step_img: ImageView = view.findViewById(R.id.rightarrow)
        private val step_txt: TextView = view.findViewById(R.id.supportname)

        fun bind(profilesupport1: profilesupport) {
            step_txt.text = profilesupport1.supportname
            // img is passed to setImageResource as a drawable resource id.
            step_img.setImageResource(profilesupport1.img)



        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProfileSupportAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the row root's layout params be applied.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.profilesupportstyle, parent, false)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return profilesupport.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        holder.bind(profilesupport[position])
        // The when below switches on the position captured when the row was bound. For example, a
        // tap on the third row (position 2) starts the service request activity.
        holder.itemView.setOnClickListener {

            when (position) {
                0 -> {

                    var alertDialog: AlertDialog? = null
                    // The dialog view is inflated with no parent because the dialog supplies its
                    // own container. The buttons below are looked up on this same view.
                    val layoutInflater = LayoutInflater.from(activity.context).inflate(R.layout.phone_alert, null)
                    val builder = activity.context?.let { AlertDialog.Builder(it).setView(layoutInflater) }
                    alertDialog = builder?.show()
                    // A transparent window background means only the custom layout is drawn, not
                    // the default dialog frame.
                    alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

                    val no = layoutInflater.findViewById<RelativeLayout>(R.id.no_btn)
                    val exit = layoutInflater.findViewById<RelativeLayout>(R.id.exit_btn)

                    no.setOnClickListener {
                        alertDialog?.dismiss()
                    }

                    exit.setOnClickListener {
                        // alertDialog stays null only when activity.context was null, in which
                        // case no dialog was ever shown.
                        if (alertDialog != null) {
                            try {
                                val intent = Intent( Intent.ACTION_DIAL )
                                // ACTION_DIAL with a tel: URI opens the dialer with the number
                                // filled in; it does not place the call.
                                intent.data = Uri.parse("tel:" + MyApplication.phoneNumber)
                                activity.startActivity(intent)
                                alertDialog?.dismiss ()
                            } catch (e: Exception) {
                            }
                        }
                    }

                }
                1 -> {

                    val emailus = SPC_guestemailus_Activity()
                    // add, rather than replace, layers the fragment over whatever is in frame1,
                    // and addToBackStack lets Back remove it. The tag "emailus" is the same string
                    // recorded in the model below.
                    val frag = activity.fragmentManager?.beginTransaction()?.add(R.id.frame1, emailus, "emailus")
                    frag?.addToBackStack(null)
                    frag?.commit()

                    // HOME maps to tab1, TRACK to tab2 and MENU to tab5. The contains check keeps
                    // a single entry when the row is tapped repeatedly. Any other tab records
                    // nothing.
                    when (model.presentActiveFragmentTag) {
                        Constants.HOME -> {
                            if (!model.tab1.contains("emailus")) {
                                model.tab1.add("emailus")
                            }
                        }
                        Constants.TRACK -> {
                            if (!model.tab2.contains("emailus")) {
                                model.tab2.add("emailus")
                            }
                        }

                        Constants.MENU -> {
                            if (!model.tab5.contains("emailus")) {
                                model.tab5.add("emailus")
                            }
                        }

                    }
                }

                2->{

                    try {
                        var Serviceintent = Intent(activity.context, SPCServiceRequest_Activity::class.java)
                        activity.startActivity(Serviceintent)
                    }catch (e:Exception) {
                        // A failed start is only printed, so the tap appears to do nothing.
                        println (e.localizedMessage)
                    }

                }
                3->{

                    val faq = SPC_Faq()
                    // Uses the same add, back stack and tag bookkeeping as position 1, with the
                    // tag "faqs".
                    val frag = activity.fragmentManager?.beginTransaction()?.add(R.id.frame1, faq, "faqs")
                    frag?.addToBackStack(null)
                    frag?.commit()

                    when (model.presentActiveFragmentTag) {
                        Constants.HOME -> {
                            if (!model.tab1.contains("faqs")) {
                                model.tab1.add("faqs")
                            }
                        }
                        Constants.TRACK -> {
                            if (!model.tab2.contains("faqs")) {
                                model.tab2.add("faqs")
                            }
                        }

                        Constants.MENU -> {
                            if (!model.tab5.contains("faqs")) {
                                model.tab5.add("faqs")
                            }
                        }

                    }
                }
                4->{

                    // Positions 4 and 5 start their activities with no try/catch, unlike position
                    // 2.
                    var intent = Intent(activity.context, SPC_TC_Activity::class.java)
                    activity.startActivity(intent)

                }
                5->{
                    var intent = Intent(activity.context, SPC_about_freyr::class.java)
                    activity.startActivity(intent)

                }


            }

        }

    }
}
