/*
 * Shows a list of energy reports requested from the server with MyApplication.token, filtered by a
 * project id when one is passed in the arguments. It falls back to the bundled asset
 * EnergyReports.json when the response is unsuccessful, has no body, has a status other than
 * "true" or holds no items. After onActivityCreated wires the back button and the title, it starts
 * the load. Each loaded list replaces energyItems, and the positions the adapter later passes to
 * OnProjectSelected index into that list. Server items trigger a second request for a report URL,
 * which is handed to PdfWebview through MyApplication.pdfUrl; local items open
 * SPC_Pdffile_Activity with the item's id.
 */
package com.cyratec.freyrenergycx.Fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import com.cyratec.freyrenergycx.Activities.PdfWebview
import com.cyratec.freyrenergycx.Activities.SPC_Pdffile_Activity
import com.cyratec.freyrenergycx.Adapters.SPCEnergyAdapter
import com.cyratec.freyrenergycx.Adapters.SPCEnergyAdapter2
import com.cyratec.freyrenergycx.Interfaces.OnProjectInterface
import com.cyratec.freyrenergycx.Model.EnergyBody
import com.cyratec.freyrenergycx.Model.EnergyData
import com.cyratec.freyrenergycx.Model.EnergyReportInput
import com.cyratec.freyrenergycx.Model.EnergyReportUrl
import com.cyratec.freyrenergycx.Model.EnergyReports
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.ProposalItem
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPCEnergyreportsFragment : Fragment(), OnProjectInterface {
    private lateinit var viewModel: MainViewModel
    /**
     * A fixed list of four sample proposals, with this fragment as the listener. The lists
     * actually put on screen are built with SPCEnergyAdapter2 in getEnergyReports and
     * getEnergyReport1.
     */
    private val spcEnergyAdapter: SPCEnergyAdapter = SPCEnergyAdapter(
        listOf(
            ProposalItem(
                "Proposal - Urban Villa", "02-01-2020  11:30am. Pdf .120kb",
                R.drawable.proposal1, R.drawable.view, R.drawable.download
            ),

            ProposalItem(
                "Proposal - Clean Home", "02-01-2020  9:30am. Pdf .120kb",
                R.drawable.proposal2, R.drawable.view, R.drawable.download
            ),
            ProposalItem(
                "Proposal - My Home Good", "02-01-2020  7:30am. Pdf .120kb",
                R.drawable.proposal1, R.drawable.view, R.drawable.download
            ),
            ProposalItem(
                "Proposal - Go City", "02-01-2020  12:30pm. Pdf .120kb",
                R.drawable.proposal2, R.drawable.view, R.drawable.download
            )

        ), this
    )
    /**
     * Replaced by every successful load, from the server or from the asset, so a position from the
     * adapter always refers to the list currently shown.
     */
    var energyItems: List<EnergyData> = emptyList()
    public val validateResponse = ValidateResponse()
    /**
     * Starts as a single space, the same placeholder getEnergyReportUrl sends when month is null;
     * OnProjectSelected overwrites it before each URL request.
     */
    var month: String? = " "
    var projectId: String? = ""
    var reportDate:String?=""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_proposal, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to the host activity, so the tab stacks changed below are
        // shared with other fragments of that activity. With no activity attached it throws.
        viewModel = activity?.let {
            ViewModelProviders.of(it).get(MainViewModel::class.java)
        }
            ?: throw Exception("Invalid Activity")
        Glide.with(this)
            .load(R.raw.sunprologo)
            .into(view!!.findViewById<ImageView>(R.id.loader))
        val bakimage = view?.findViewById<ImageView>(R.id.proposal_bakImg)
        bakimage?.setOnClickListener {
            try {
                // Back removes the newest entry of the tab stack that matches the active tab tag,
                // then pops the fragment back stack. Any other tag only pops the fragment stack,
                // and an exception from either step is printed and ignored.
                when (viewModel.getPresentActiveFragmentTag()) {
                    Constants.HOME -> {
                        if (viewModel.tab1.isNotEmpty())
                            viewModel.tab1.remove(viewModel.tab1.last())
                    }

                    Constants.TRACK -> {
                        if (viewModel.tab2.isNotEmpty())
                            viewModel.tab2.remove(viewModel.tab2.last())
                    }

                    Constants.MENU -> {

                        if (viewModel.tab5.isNotEmpty())
                            viewModel.tab5.remove(viewModel.tab5.last())

                    }
                }
                fragmentManager?.popBackStackImmediate()
            } catch (e: Exception) {
                println("stack is not avilable")
            }

        }
        val filter = view?.findViewById<ImageView>(R.id.energy_image)
        filter?.setOnClickListener {


        }


        val title = view!!.findViewById<TextView>(R.id.fragment_title)
        title.text = activity?.getString(R.string.Energy_Reports)
        // Reads the id the caller passed under Constants.PROJECTID; an exception while reading
        // leaves it as an empty string.
        projectId = try {
            arguments?.getString(Constants.PROJECTID)
        } catch (e: Exception) {
            ""
        }


        getEnergyReports()
    }

    fun getEnergyReports() {
        // The loader overlay stays visible until one of the callback branches hides it.
        requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility = View.VISIBLE
        val service = ServiceBuilder.buildService(ApiInterface::class.java)
        // A non-empty projectId selects the per-project endpoint with an EnergyReportInput body;
        // otherwise all reports for the token are requested.
        val requestCall =
            if (projectId?.isNotEmpty()!!)
                service.getEnergyReportsProject(
                    MyApplication.token,
                    EnergyReportInput(projectId)
                ) else service.getEnergyReports(MyApplication.token)
        requestCall.enqueue(object : Callback<EnergyReports> {
            override fun onFailure(call: Call<EnergyReports>, t: Throwable) {
                // Callbacks can arrive after the fragment is detached, when requireView would
                // throw, so each branch checks isAdded first.
                if (isAdded) {
                    requireView().findViewById<TextView>(R.id.fragment_title).text =
                        activity?.getString(R.string.Energy_Reports)
                    requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility =
                        View.GONE

                }
            }

            override fun onResponse(call: Call<EnergyReports>, response: Response<EnergyReports>) {
                if (isAdded) {
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null) {
                            requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility = View.GONE
                            // The status is compared as the string "true", not as a boolean.
                            if (data.status == "true") {
                                // A null or empty list counts as no data. For example, status
                                // "true" with zero items loads the asset list instead of showing
                                // an empty screen.
                                if ((data.data?.size ?: 0) > 0) {
                                    requireView().findViewById<TextView>(R.id.fragment_title).text =
                                        activity?.getString(
                                            R.string.Energy_Reports_withdata,
                                            data.data?.size.toString()
                                        )
                                    energyItems = data.data!!
                                    requireView().findViewById<RecyclerView>(R.id.proposals_recyclerview).apply {
                                        layoutManager =
                                            LinearLayoutManager(
                                                activity,
                                                RecyclerView.VERTICAL, false
                                            )
                                        // The SERVER tag given to the adapter comes back as the
                                        // type in OnProjectSelected, which routes the tap to a URL
                                        // request.
                                        adapter = data.data?.let {
                                            SPCEnergyAdapter2(
                                                it,
                                                SPCEnergyreportsFragment(),
                                                this@SPCEnergyreportsFragment,
                                                Constants.SERVER
                                            )
                                        }
                                    }
                                } else {
                                    getEnergyReport1()
                                }
                            } else {
                                requireView().findViewById<TextView>(R.id.fragment_title).text =
                                    activity?.getString(R.string.Energy_Reports)
                                getEnergyReport1()
                            }
                        } else {
                            requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility =
                                View.GONE
                            getEnergyReport1()
                        }
                    } else {
                        requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility =
                            View.GONE
                        getEnergyReport1()
                    }
                }
            }

        })
    }

    fun getEnergyReport1() {
        // Reads the whole asset as text, and use closes the reader afterwards. Without an activity
        // the chain yields null.
        val energyjsonfile = activity?.assets?.open("EnergyReports.json")?.bufferedReader().use {
            it?.readText()
        }
        val gson = GsonBuilder().create()
        // The asset is parsed into the same EnergyReports model as the server response, so both
        // paths fill the title count and energyItems the same way.
        val allenergydata = gson.fromJson(energyjsonfile, EnergyReports::class.java)
        requireView().findViewById<TextView>(R.id.fragment_title).text =
            activity?.getString(R.string.Energy_Reports_withdata, allenergydata.data?.size.toString())
        energyItems = allenergydata.data!!
        requireView().findViewById<RecyclerView>(R.id.proposals_recyclerview).apply {
            layoutManager =
                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            // The LOCAL tag makes a tap open the item's PDF directly by id instead of requesting a
            // URL.
            adapter = allenergydata.data?.let {
                SPCEnergyAdapter2(
                    it,
                    SPCEnergyreportsFragment(),
                    this@SPCEnergyreportsFragment,
                    Constants.LOCAL
                )
            }
        }

    }

    /**
     * Fills the empty-state layout with the title and subtitle strings. Its safe calls make it do
     * nothing when the fragment has no view.
     */
    fun showNoEnergyReportsView() {
        view?.findViewById<RelativeLayout>(R.id.nonotifications_layout)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.sorry_msg_txt)?.text = getString(R.string.title)
        view?.findViewById<TextView>(R.id.sorry_subtitle_txt)?.text = getString(R.string.subtitle)

    }

    /**
     * Requests a viewable URL for the item at position, using its customer_inverter_id plus the
     * month and reportDate set by OnProjectSelected just before, with a single space standing in
     * for null values.
     */
    fun getEnergyReportUrl(position: Int) {
        requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility = View.VISIBLE
        val service = ServiceBuilder.buildService(ApiInterface::class.java)
        val requestCall = service.getEnergyReportUrl(
            MyApplication.token,
            EnergyBody(energyItems[position].customer_inverter_id!!, month ?: " ", reportDate ?: " ")
        )
        requestCall.enqueue(object : Callback<EnergyReportUrl> {
            override fun onFailure(call: Call<EnergyReportUrl>, t: Throwable) {
                if (isAdded) {
                    requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility =
                        View.GONE
                }
            }

            override fun onResponse(
                call: Call<EnergyReportUrl>,
                response: Response<EnergyReportUrl>
            ) {
                // Returns early once the fragment is detached, because the branches below call
                // requireView.
                if (!isAdded) return
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null) {
                        requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility =
                            View.GONE
                        if (data.status == "true") {
                            // PdfWebview is started with no extras, so the URL reaches it only
                            // through this shared field. A missing URL is stored as an empty
                            // string.
                            MyApplication.pdfUrl = data.data?.energyReportUrl ?: ""
                            activity?.startActivity(Intent(activity, PdfWebview::class.java))
                        } else {
                            requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility =
                                View.GONE

                        }
                    } else {
                        requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility =
                            View.GONE

                    }
                } else {
                    requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility =
                        View.GONE

                }
            }
        })
    }

    /**
     * The type is the tag the adapter was built with, so taps on server-loaded items and
     * asset-loaded items are handled differently.
     */
    override fun OnProjectSelected(position: Int, type: String) {
        if (type == Constants.SERVER) {
            // The item's created value is sent unchanged as reportDate, and its month is derived
            // from it with getMonthFromDate. Both must be set before getEnergyReportUrl builds its
            // request body.
            reportDate=energyItems[position].created
            month =energyItems[position].created?.let { validateResponse.getMonthFromDate(it) }
            Log.e("month", month!!)
            getEnergyReportUrl(position)
        } else if (type == Constants.LOCAL) {
            try {
                // Passes the item's id under Constants.PDFURL. A failure to start the activity is
                // logged and the tap is otherwise ignored.
                activity?.startActivity(
                    Intent(activity, SPC_Pdffile_Activity::class.java).putExtra(
                        Constants.PDFURL,
                        energyItems[position].id
                    )
                )
            } catch (e: Exception) {
                Log.e("error", e.localizedMessage)
            }
        }

    }

}
