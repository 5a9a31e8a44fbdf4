/*
 * Shows a list of proposals and quotations in a RecyclerView. When the activity is created, the
 * shared list is cleared and filled in one of two ways: guest users get proposals from a bundled
 * asset JSON, and other users get them from the server, with the asset file used when the server
 * gives nothing usable. Both paths then request all quotations, add them to the same list, convert
 * the combined list and attach an adapter. The adapter gets a type flag, Constants.SERVER or
 * Constants.LOCAL, that records where the proposals came from. A progress overlay is made visible
 * when the server proposal request starts and is hidden in most completion branches.
 */
package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.Adapters.SPCQuoteandProposaldapter
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Quotes
import com.cyratec.freyrenergycx.Model.QuotesList
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import androidx.fragment.app.Fragment

class SPCProposalFragment : Fragment() {
    /**
     * Collects everything shown: proposals are added first and quotations after them, then
     * getQuotesList replaces it with a converted list. The field outlives the view, so it must be
     * cleared before each reload.
     */
    var listOfQuotations = ArrayList<Quotes>()
    /**
     * Set in onActivityCreated before any request is enqueued, so the callbacks and the adapter
     * always see it initialised.
     */
    private lateinit var viewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_proposal, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so presentActiveFragmentTag and tab5 are shared with the host
        // activity rather than owned by this fragment; a detached fragment throws here.
        viewModel = activity?.let { ViewModelProviders.of(it).get(MainViewModel::class.java) }
            ?: throw Exception("Invalid Activity")
        requireView().findViewById<TextView>(R.id.fragment_title).text =
            activity?.getString(R.string.My_Proposals)
        val imageviewTarget = Glide.with(this).load(R.raw.sunprologo)
        imageviewTarget.into(requireView().findViewById<ImageView>(R.id.loader))
        requireView().findViewById<ImageView>(R.id.proposal_bakImg).setOnClickListener {
            try {
                // tab5's last entry is removed only when the active tag is Constants.MENU and tab5
                // is non-empty; the back stack is popped in every case. Any exception, including
                // one from the pop, is printed and ignored.
                if (viewModel.presentActiveFragmentTag == Constants.MENU)
                    if (viewModel.tab5.isNotEmpty())
                        viewModel.tab5.remove(viewModel.tab5.last())
                fragmentManager?.popBackStackImmediate()
            } catch (e: Exception) {
                println("stack is not avilable")
            }
        }
        requireView().findViewById<ImageView>(R.id.energy_image).setOnClickListener {
        }
        // Without this clear, running onActivityCreated again on the same instance would add every
        // proposal and quotation a second time.
        listOfQuotations.clear()
        // Guests never call the proposal endpoint; they always see the bundled proposals with the
        // LOCAL flag.
        if (MyApplication.userType == Constants.CLIENT_GUEST)
            getProposalList1()
        else
            getProposalsList()
    }

    /**
     * Fetches server proposals with the stored token. The service and the call are nullable, so if
     * either is null nothing is enqueued.
     */
    fun getProposalsList() {
        requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility = View.VISIBLE
        val service: ApiInterface? = ServiceBuilder.buildService(ApiInterface::class.java)
        val requestCall: Call<QuotesList>? = service?.getProposalList(MyApplication.token)
        requestCall?.enqueue(object : Callback<QuotesList> {
            override fun onResponse(call: Call<QuotesList>, response: Response<QuotesList>) {
                // The callback can arrive after the fragment is detached, and requireView would
                // then throw, so the response is dropped.
                if (!isAdded) {
                    return
                }
                if (response.isSuccessful) {
                    val responceBody: QuotesList? = response.body()
                    if (isAdded)
                        if (responceBody != null) {
                            if (responceBody.status == Constants.TRUE) {
                                // A non-empty data list leads to the SERVER path. An empty list, a
                                // status other than TRUE, a null body or an unsuccessful code all
                                // fall back to the asset proposals and the LOCAL flag.
                                if (responceBody.data?.isNotEmpty() == true) {
                                    for (obj in responceBody.data!!) {
                                        listOfQuotations.add(obj)
                                    }
                                    // The overlay stays visible here; getQuotesList hides it when
                                    // the quotation response comes in.
                                    getQuotesList(Constants.SERVER)
                                } else {
                                    getProposalList1()
                                }
                            } else {
                                requireView().findViewById<TextView>(R.id.fragment_title).text =
                                        activity?.getString(R.string.My_Proposals)
                                getProposalList1()
                            }
                        } else {
                            requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility =
                                    View.GONE
                            requireView().findViewById<TextView>(R.id.fragment_title).text =
                                    activity?.getString(R.string.My_Proposals)
                            getProposalList1()
                        }

                } else {
                    requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility =
                            View.GONE
                    requireView().findViewById<TextView>(R.id.fragment_title).text =
                            activity?.getString(R.string.My_Proposals)
                    getProposalList1()
                }

            }

            // On a transport failure only the overlay is hidden: there is no asset fallback, and
            // the RecyclerView gets no adapter.
            override fun onFailure(call: Call<QuotesList>, t: Throwable) {
                if (!isAdded) {
                    return
                } else {
                    requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility =
                            View.GONE
                }
            }

        })
    }

    // Loads the bundled proposals from assets, then fetches the quotations
    fun getProposalList1() {
        // The use block closes the reader. If the activity is null, json is null and no stream is
        // opened.
        val json: String? = activity?.assets?.open("Proposal.json")?.bufferedReader().use {
            it?.readText()
        }

        // Parses the asset into the same QuotesList shape the server returns; if the parsed data
        // field is null, the !! on the next line throws.
        val gson = GsonBuilder().create().fromJson(json, QuotesList::class.java)
        for (obj in gson.data!!) {
            listOfQuotations.add(obj)
        }

        // LOCAL tells the adapter that the proposals in the list came from the bundled file.
        getQuotesList(Constants.LOCAL)
    }

    /**
     * Loads every quotation and then builds the list UI. Type is passed through unchanged to the
     * adapter.
     */
    private fun getQuotesList(type: String) {

        val service: ApiInterface? = ServiceBuilder.buildService(ApiInterface::class.java)
        val requestCall: Call<QuotesList>? = service?.getAllQuatations(MyApplication.token)
        requestCall?.enqueue(object : Callback<QuotesList> {
            override fun onResponse(call: Call<QuotesList>, response: Response<QuotesList>) {
                if (response.isSuccessful) {
                    val responceBody: QuotesList? = response.body()
                    // isSuccessful covers every 2xx code, but only 200 is handled, so any other
                    // 2xx code leaves the overlay and the list untouched.
                    if (response.code() == 200) {
                        try {
                            if (isAdded)
                                if (responceBody != null) {
                                    requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility =
                                            View.GONE
                                    if (responceBody.status == Constants.TRUE) {
                                        if (responceBody.data?.isNotEmpty() == true) {
                                            // Quotations go after the proposals already in the
                                            // list, so the adapter receives proposals first.
                                            for (obj in responceBody.data!!) {
                                                listOfQuotations.add(obj)
                                            }
                                            // The combined list goes through two ValidateResponse
                                            // conversions, and the result of the second one
                                            // becomes the new listOfQuotations.
                                            val v = ValidateResponse()
                                            val tem = v.convertListTemp(listOfQuotations)
                                            listOfQuotations.clear()
                                            // The list was cleared on the line above, so this
                                            // check always passes and the field is always
                                            // reassigned.
                                            if (listOfQuotations.isEmpty()) {
                                                listOfQuotations = v.convertDateToStringList(tem)
                                            }
                                            // The title is formatted with the size of the
                                            // converted list; for example, five entries put "5"
                                            // into My_Proposals_withdata.
                                            requireView().findViewById<TextView>(R.id.fragment_title).text =
                                                    activity?.getString(
                                                            R.string.My_Proposals_withdata,
                                                            listOfQuotations.size.toString()
                                                    )
                                            // A new vertical LinearLayoutManager and a new adapter
                                            // are set on every response, so any earlier adapter on
                                            // this RecyclerView is replaced.
                                            requireView().findViewById<RecyclerView>(R.id.proposals_recyclerview).layoutManager =
                                                    LinearLayoutManager(
                                                            activity, RecyclerView.VERTICAL, false
                                                    )

                                            requireView().findViewById<RecyclerView>(R.id.proposals_recyclerview).adapter =
                                                    SPCQuoteandProposaldapter(
                                                            listOfQuotations,
                                                            this@SPCProposalFragment,
                                                            type,
                                                            viewModel
                                                    )

                                        } else {
                                            // No quotations came back, so only the proposals
                                            // already collected are shown, without the
                                            // ValidateResponse conversions.
                                            requireView().findViewById<TextView>(R.id.fragment_title).text =
                                                    activity?.getString(
                                                            R.string.My_Proposals_withdata,
                                                            listOfQuotations.size.toString()
                                                    )
                                            requireView().findViewById<RecyclerView>(R.id.proposals_recyclerview).layoutManager =
                                                    LinearLayoutManager(
                                                            activity, RecyclerView.VERTICAL, false
                                                    )

                                            requireView().findViewById<RecyclerView>(R.id.proposals_recyclerview).adapter =
                                                    SPCQuoteandProposaldapter(
                                                            listOfQuotations,
                                                            this@SPCProposalFragment,
                                                            type,
                                                            viewModel
                                                    )
                                        }


                                    } else {
                                        // A status other than TRUE still shows whatever proposals
                                        // are already in the list, unconverted, with their count
                                        // in the title.
                                        requireView().findViewById<TextView>(R.id.fragment_title).text =
                                                activity?.getString(
                                                        R.string.My_Proposals_withdata,
                                                        listOfQuotations.size.toString()
                                                )
                                        requireView().findViewById<RecyclerView>(R.id.proposals_recyclerview).layoutManager =
                                                LinearLayoutManager(
                                                        activity, RecyclerView.VERTICAL, false
                                                )
                                        requireView().findViewById<RecyclerView>(R.id.proposals_recyclerview).adapter =
                                                SPCQuoteandProposaldapter(
                                                        listOfQuotations,
                                                        this@SPCProposalFragment,
                                                        type,
                                                        viewModel
                                                )
                                    }
                                }
                        } catch (e: Exception) {
                            // Any exception in the success path is only printed, including
                            // requireView failing after detach, since isAdded is checked only
                            // after hiding the overlay is skipped.
                            println(e.localizedMessage)
                        }
                    }
                } else {
                    // Unlike the success path, there is no isAdded check here; if the fragment is
                    // detached, requireView throws and the catch below handles it.
                    try {
                        requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility =
                                View.GONE
                        val json: String?
                        val errorCode: Int = response.code()
                        // The range 400..500 is inclusive. For those codes the error body's
                        // message field is shown as a toast; other codes only hide the overlay.
                        if (errorCode in 400..500) {
                            json = response.errorBody()?.string()
                            // A body that is not a JSON object, or that has no string message,
                            // throws; the exception is printed and no toast is shown.
                            val jsonObj = JsonParser().parse(json).asJsonObject
                            val message: String =
                                    jsonObj.get("message").asString ?: " "
                            activity?.let { toast(it, message) }
                        }
                    } catch (e: Exception) {
                        println(e.localizedMessage)
                    }
                }
            }

            // A transport failure only hides the overlay. The proposals already collected are
            // never shown, because the adapter is attached only in onResponse.
            override fun onFailure(call: Call<QuotesList>, t: Throwable) {
                if (!isAdded) {
                    return
                } else {
                    requireView().findViewById<View>(R.id.proposalprogressimg_layout).visibility =
                            View.GONE
                }
            }

        })
    }

}
