/*
 * Builds the drafts list by chaining two network calls: proposals are fetched first, then all
 * quotations are appended to the same shared list, and the combined list is bound to the recycler
 * view. If the proposal call returns an unsuccessful code, a null body, a status other than
 * Constants.TRUE or no data, proposals are read from the bundled Proposal.json asset instead. In
 * that case the tag passed to the adapter changes from Constants.SERVER to Constants.LOCAL. The
 * loader overlay is shown before the first call and hidden once the proposal response arrives or
 * fails.
 */
package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.Adapters.SPCQuoteandProposaldapter2
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Quotes
import com.cyratec.freyrenergycx.Model.QuotesList
import com.cyratec.freyrenergycx.Model.tempQuote
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import kotlinx.android.synthetic.main.spc_project_drafts.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPC_Project_drafts : Fragment() {
    private lateinit var viewModel: MainViewModel
    /**
     * Shared accumulator with proposals first and quotations after them. getQuotesList may replace
     * it with a new converted list, so each adapter receives whichever list the field holds at
     * that moment.
     */
    var listOfQuotations = ArrayList<Quotes>()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.spc_project_drafts, container, false)

    }

    /**
     * The activity-scoped view model must be set before getProposalsList starts, because the
     * asynchronous callbacks later pass it to every adapter they create.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.viewModel = activity?.run {
            ViewModelProviders.of(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        Glide.with(this).load(R.raw.sunprologo).into(loader)

        getProposalsList()

    }

    fun getProposalsList() {
        draftsprogressimg_layout.visibility = View.VISIBLE
        // Cleared so that a repeated call does not stack a second copy of proposals and quotations
        // onto earlier results.
        listOfQuotations.clear()


        val apiInterface = ServiceBuilder.buildService(
            ApiInterface::class.java
        )
        var call = apiInterface.getProposalList(
            MyApplication.token
        )

        call.enqueue(object : Callback<QuotesList> {
            // A transport failure only hides the overlay. Neither the asset fallback nor the
            // quotation call runs, so the list stays unbound.
            override fun onFailure(call: Call<QuotesList>, t: Throwable) {
                // Callbacks can arrive after the fragment is detached, so isAdded guards access to
                // the layout's views.
                if (this@SPC_Project_drafts.isAdded) {
                    draftsprogressimg_layout.visibility = View.GONE

                }
            }

            override fun onResponse(call: Call<QuotesList?>, response: Response<QuotesList?>) {
                if (this@SPC_Project_drafts.isAdded) {
                    if (response.isSuccessful) {
                        try {
                            val quotesList: QuotesList? = response.body()
                            if (this@SPC_Project_drafts.isAdded && quotesList != null) {
                                draftsprogressimg_layout.visibility = View.GONE
                                if (quotesList.status == Constants.TRUE) {


                                    // A null data list is treated like an empty one.
                                    if (quotesList.data?.isNotEmpty() == true) {

                                        for (quotes in quotesList.data!!) {
                                            listOfQuotations.add(quotes)
                                        }
                                        // Server proposals are in place; the quotation call
                                        // appends to them and tags the adapter with
                                        // Constants.SERVER.
                                        getQuotesList(Constants.SERVER)
                                    } else {
                                        // A true status with an empty or null data list also falls
                                        // back to the bundled asset.
                                        this@SPC_Project_drafts.getProposalList1()
                                    }
                                } else {
                                    draftsprogressimg_layout.visibility = View.GONE
                                    this@SPC_Project_drafts.getProposalList1()
                                }
                            } else {
                                draftsprogressimg_layout.visibility = View.GONE
                                this@SPC_Project_drafts.getProposalList1()
                            }
                        } catch (ex: Exception) {
                            // An exception in this block is only printed, and no fallback or
                            // quotation call follows.
                            println(ex.localizedMessage)
                        }

                    } else {
                        draftsprogressimg_layout.visibility = View.GONE
                        this@SPC_Project_drafts.getProposalList1()
                    }

                }

            }
        })
    }

    /**
     * Reads Proposal.json from the app assets on the calling thread and parses it with Gson as a
     * QuotesList. It appends the entries to the shared list, then requests quotations tagged
     * Constants.LOCAL.
     */
    fun getProposalList1() {
        // `is` needs backticks because it is a Kotlin keyword; use closes the stream after
        // reading.
        val `is` = activity?.assets?.open("Proposal.json")
        val json = `is`?.bufferedReader().use { it?.readText() }
        var listofquotes = GsonBuilder().create().fromJson(json, QuotesList::class.java)
        // data is dereferenced with !!, so the asset must hold a non-null data list.
        for (quote in listofquotes.data!!) {
            listOfQuotations.add(quote)

        }

        this@SPC_Project_drafts.getQuotesList(Constants.LOCAL)
    }

    /**
     * Fetches all quotations and binds the recycler view, passing type unchanged to every adapter
     * this method creates.
     */
    private fun getQuotesList(type: String) {
        val apiInterface = ServiceBuilder.buildService(
            ApiInterface::class.java
        )
        var call = apiInterface.getAllQuatations(
            MyApplication.token
        )
        call.enqueue(object : Callback<QuotesList> {
            override fun onResponse(call: Call<QuotesList>, response: Response<QuotesList>) {
                if (response.isSuccessful) {
                    val quotesList: QuotesList? = response.body()
                    // Only code 200 binds the list. Another successful code, or a null body,
                    // leaves the recycler view without a new adapter.
                    if (response.code() == 200 && this@SPC_Project_drafts.isAdded && quotesList != null) {

                        try {
                            if (quotesList.data?.isNotEmpty() == true) {

                                for (quotes in quotesList.data!!) {
                                    listOfQuotations.add(quotes)
                                }

                                // The combined list is converted to tempQuote items and back. For
                                // example, 2 proposals plus 3 quotations give 5 converted entries
                                // for the adapter.
                                val validateResponse1 = ValidateResponse()
                                var tempArrayList1 = ArrayList<tempQuote>()
                                tempArrayList1 =
                                    validateResponse1.convertListTemp(listOfQuotations)
                                // Because clear runs first, the isEmpty check holds and the field
                                // is replaced by the list returned from convertDateToStringList.
                                listOfQuotations.clear()
                                if (listOfQuotations.isEmpty()) {
                                    listOfQuotations = validateResponse1.convertDateToStringList(
                                        tempArrayList1
                                    )
                                }


                                drafts_recyclerview.layoutManager =
                                    LinearLayoutManager(
                                        activity,
                                        LinearLayoutManager.VERTICAL,
                                        false
                                    )
                                drafts_recyclerview.adapter =
                                    SPCQuoteandProposaldapter2(
                                        listOfQuotations,
                                        this@SPC_Project_drafts,
                                        type,
                                        viewModel
                                    )
                            } else {
                                // With no quotations, the accumulated proposals are shown as they
                                // are, without the tempQuote conversion.
                                drafts_recyclerview.layoutManager =
                                    LinearLayoutManager(
                                        activity,
                                        LinearLayoutManager.VERTICAL,
                                        false
                                    )
                                drafts_recyclerview.adapter =
                                    SPCQuoteandProposaldapter2(
                                        listOfQuotations,
                                        this@SPC_Project_drafts,
                                        type,
                                        viewModel
                                    )
                            }
                        } catch (ex: Exception) {
                            println(ex.localizedMessage)

                        }
                    }

                } else if (response.code() in 400..500) {
                    // Codes 400 through 500 inclusive parse the error body as a JSON object and
                    // toast its message field, or a single space if the field is absent. No toast
                    // appears once the activity is gone, parse errors are only printed, and other
                    // codes show nothing.
                    try {
                        val errorResponse = response.errorBody()?.string()
                        val jsonObj = JsonParser().parse(errorResponse).asJsonObject
                        var sta = jsonObj.get("message")
                        var message = sta?.asString ?: " "
                        activity?.let { toast(it, message) }
                    } catch (ex: Exception) {
                        println(ex.localizedMessage)
                    }
                }

            }

            // On a transport failure the proposals already collected are shown on their own.
            override fun onFailure(call: Call<QuotesList>, t: Throwable) {
                if (this@SPC_Project_drafts.isAdded) drafts_recyclerview.apply {
                    layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    adapter = SPCQuoteandProposaldapter2(listOfQuotations, this@SPC_Project_drafts, type, viewModel)
                }
            }
        })
    }

}
