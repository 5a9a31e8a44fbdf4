/*
 * Shows a solar quote passed in through fragment arguments and chooses between two layouts based
 * on the finance answer. It fills the cost, savings and load fields, builds up to two
 * environmental impact cards for a horizontal list, and posts the whole quote back to the server
 * once it is displayed. onViewCreated reads the arguments and fills energyItems before it attaches
 * the adapter at the end of the same method, so the list starts with the cards already built.
 * submitQuote runs asynchronously, and its callbacks touch the view only while the fragment is
 * still added. The buttons open the proposal acceptance fragment or the finance form, or close the
 * host activity with result code 1000.
 */
package com.cyratec.freyrenergycx

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.myapplication.SPC_proposalacceptance
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.Activities.FinanceForm
import com.cyratec.freyrenergycx.Adapters.EnergyCardAdapter
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.EnergyItem
import com.cyratec.freyrenergycx.Model.GetQuota_data
import com.cyratec.freyrenergycx.Model.LoginResponse
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.SubmitQuoteInput
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import com.cyratec.freyrenergycx.Utils.CommonUtils

import java.text.NumberFormat
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPC_quote_calc : Fragment() {
    /**
     * Read from the "quote" argument. Without arguments it stays null, every field keeps its
     * layout default, and submitQuote is never called.
     */
    var quotaData: GetQuota_data? = null
    /**
     * "Yes" and "Maybe" both select yes_flow. Any other value, including null, selects no_flow.
     */
    var financeoption: String? = null
    /**
     * Passed to EnergyCardAdapter by reference. It is cleared and refilled before the adapter is
     * created and holds at most two cards, trees first, then CO2.
     */
    val energyItems = ArrayList<EnergyItem>()
    val validateResponse = ValidateResponse()
    private var viewModel: MainViewModel? = null
    /**
     * state and city come from the arguments and are forwarded unchanged to the finance form.
     */
    var state: String? = null
    var city: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_s_p_c_quote_calc, container, false)


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the host activity, so the model is shared with that activity's other
        // fragments. Without an activity this throws rather than continuing with a null model.
        viewModel = activity?.let { ViewModelProviders.of(it).get(MainViewModel::class.java) }
            ?: throw Exception("Invalid Activity")
        // Glide plays the raw logo resource in the loader view, which works for animated images.
        Glide.with(this).load(R.raw.sunprologo).into(requireView().findViewById<ImageView>(R.id.loader))
        val bundle = arguments
        if (bundle != null) {
            // Any exception in this block, such as a failed cast of "quote", is only printed. The
            // remaining fields stay unset and submitQuote is skipped, but the button listeners
            // below are still attached.
            try {
                state = bundle!!.getString("state")
                city = bundle!!.getString("city")
                quotaData = bundle!!.getSerializable("quote") as GetQuota_data
                var typeOfProject = bundle!!.getString("category")
                financeoption = bundle!!.getString("finance")
                requireView().findViewById<RelativeLayout>(R.id.no_flow).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.yes_flow).visibility = View.VISIBLE
                if (financeoption == "Yes") {
                    requireView().findViewById<RelativeLayout>(R.id.yes_flow).visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.no_flow).visibility =
                        View.GONE
                } else if (financeoption == "Maybe") {
                    requireView().findViewById<RelativeLayout>(R.id.yes_flow).visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.no_flow).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.yes_flow).visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.no_flow).visibility =
                        View.VISIBLE
                }

                // A null or empty eligibilityMessage hides the eligibility card. This
                // check only runs when a category was passed.
                if (typeOfProject != null) if (quotaData?.eligibilityMessage.isNullOrEmpty()) requireView().findViewById<RelativeLayout>(
                    R.id.cardView12
                ).visibility = View.GONE

                // systemCost is parsed leniently, so a missing or non-numeric string shows as the
                // currency form of 0.0 instead of throwing.
                requireView().findViewById<TextView>(R.id.total_system_cost_txt).text =
                    validateResponse.currencyLocale(quotaData?.systemCost?.toDoubleOrNull() ?: 0.0)
                requireView().findViewById<TextView>(R.id.solor_system_life_txt).text =
                    "${quotaData?.solarSystemLife} Years"
                // Every ".00" in the formatted text is removed, so whole amounts show without a
                // decimal part.
                requireView().findViewById<TextView>(R.id.lifeTime_savings_txt).text =
                    validateResponse.currencyLocale(quotaData?.lifeTimeSaveings?.toDouble() ?: 0.0)
                        .replace(".00", "")
                // A null returnsOnInvestment shows as "0%".
                requireView().findViewById<TextView>(R.id.returnOn_investmet_txt).text =
                    "${quotaData?.returnsOnInvestment ?: 0}%"
                requireView().findViewById<TextView>(R.id.eligible_txt).text =
                    CommonUtils(activity?.applicationContext, quotaData?.eligibilityMessage) ?: " "
                requireView().findViewById<TextView>(R.id.area_required_txt).text =
                    quotaData?.areaLoad ?: ""
                requireView().findViewById<TextView>(R.id.minimum_contract_txt).text =
                    quotaData?.minimumContractLoad ?: ""
                requireView().findViewById<TextView>(R.id.system_size_txt).text =
                    quotaData?.systemSize ?: ""
                // Build the environmental impact cards: trees saved, then CO2 reduced
                energyItems.clear()
                // Index 0 builds the trees card and index 1 the CO2 card, which fixes their order
                // in the list.
                for (i in 0..1) {
                    if (i == 0) {
                        // A null treesSaved produces no card. The value is grouped for the default
                        // locale, for example 12345 becomes "12,345" in an English locale.
                        val Trees = quotaData?.treesSaved?.let {
                            val localeforformat = Locale.getDefault()
                            val formattedNumber =
                                NumberFormat.getNumberInstance(localeforformat).format(it.toInt())
                            EnergyItem(
                                R.drawable.envi2,
                                formattedNumber,
                                R.string.TreesPlanted,
                                R.string.Annually
                            )
                        }
                        Trees?.let { energyItems.add(it) }
                    } else if (i == 1) {
                        // The unit check uses the raw co2Emissions value, not getEnergy's result.
                        // For example, 1500.0 gives " Tons", while exactly 1000.0 gives " Kgs".
                        // The result is printed with no decimal places.
                        val percent =
                            validateResponse.getEnergy(quotaData?.co2Emissions?.toDouble() ?: 0.0)
                        val unit = if ((quotaData?.co2Emissions?.toDouble() ?: 0.0) > 1000.0) {
                            " Tons"
                        } else " Kgs"
                        // A card is added only when co2Emissions is non-null, even though percent
                        // and unit above fall back to 0.0.
                        val CO2 = quotaData?.co2Emissions?.let {
                            EnergyItem(
                                R.drawable.envi3,
                                "${String.format("%.0f", percent?.toDouble())}${unit}",
                                R.string.Emission,
                                R.string.Reduced
                            )
                        }

                        CO2?.let { energyItems.add(it) }

                    }
                }
               // Runs on every view creation that gets this far, so recreating the view posts the
               // quote again.
               submitQuote()
            } catch (e: Exception) {
                println(e.localizedMessage)
            }
        }
        requireView().findViewById<ImageButton>(R.id.details_back_btn).setOnClickListener {
            val returnIntent = Intent()
            // Result code 1000 with an empty intent tells the caller the user backed out. The
            // slide animation is applied after finish.
            activity?.setResult(1000, returnIntent)
            activity?.finish()
            activity?.overridePendingTransition(R.anim.slide_out_up, R.anim.stay)
        }
        // add, not replace, stacks the proposal fragment over the getQuote container. Disabling
        // the button for one second stops quick repeated taps from stacking several copies.
        requireView().findViewById<Button>(R.id.schedule_call_btn).setOnClickListener {
            val nextFrag = SPC_proposalacceptance()
            activity?.supportFragmentManager?.beginTransaction()?.add(R.id.getQuote, nextFrag, "proposal")
                ?.addToBackStack(null)
                ?.commit()
            it.isEnabled = false
            it.postDelayed(Runnable { it.isEnabled = true }, 1000L)

        }
        requireView().findViewById<Button>(R.id.submit_quote).setOnClickListener {

            // Same transaction as the schedule button, but this one has no one-second disable.
            val nextFrag = SPC_proposalacceptance()
            activity?.supportFragmentManager?.beginTransaction()?.add(R.id.getQuote, nextFrag, "proposal")
                ?.addToBackStack(null)
                ?.commit()

        }
        requireView().findViewById<Button>(R.id.check_finance).setOnClickListener {
            gotoFinanceForm()
        }

        // The list is already filled at this point, so the adapter shows the cards without any
        // change notification.
        val adapter = EnergyCardAdapter(energyItems, this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.energy_recyclerview_getquote)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter


    }

    /**
     * Sends the quote, state and city to FinanceForm with request code 1000, the same number the
     * back button uses as its result code.
     */
    fun gotoFinanceForm() {
        val intent = Intent(context, FinanceForm::class.java)
        intent.putExtra("quote", quotaData)
        intent.putExtra("state", state)
        intent.putExtra("city", city)
        startActivityForResult(intent, 1000)
    }

    /**
     * Copies each quote field into SubmitQuoteInput in the order its constructor takes them and
     * sends it with MyApplication.token. If quotaData is null, every field is sent as null.
     */
    fun submitQuote() {
        val apiInterface = ServiceBuilder.buildService(ApiInterface::class.java)
        val call = apiInterface.submitFinalQuataion(
            MyApplication.token,
            SubmitQuoteInput(
                quotaData?.id,
                quotaData?.projectName,
                quotaData?.projectCategory,
                quotaData?.systemSize,
                quotaData?.systemCost,
                quotaData?.monthlySavings,
                quotaData?.solarSystemLife,
                quotaData?.lifeTimeSaveings,
                quotaData?.returnsOnInvestment,
                quotaData?.eligibilityMessage,
                quotaData?.areaLoad,
                quotaData?.minimumContractLoad,
                quotaData?.co2Emissions,
                quotaData?.treesSaved,
                quotaData?.billSaved,
                quotaData?.installationAddress,
                quotaData?.city,
                quotaData?.state,
                quotaData?.zipcode,
                quotaData?.latitude,
                quotaData?.longitude,
                quotaData?.getNeedFinance()
            )
        )
        call.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(
                call: Call<LoginResponse>,
                response: Response<LoginResponse>
            ) {
                if (response.isSuccessful) {
                    // The response can arrive after the fragment is removed, and requireView would
                    // then throw. Each branch therefore checks isAdded before touching the view.
                    if (isAdded) {
                        requireView().findViewById<View>(R.id.quotecalc_loading).visibility =
                            View.GONE
                        if (response.body() != null) {
                            val jsonResult = response.body() as LoginResponse
                            // status is compared as the string "true". Any other value, including
                            // null, shows the server message as a toast.
                            if (jsonResult.status == "true") {
                                println("quote pressed")
                            } else {
                                val message = CommonUtils(activity?.applicationContext,jsonResult.message)
                                activity?.let { toast(it, message) }
                            }
                        }
                    }
                } else {
                    if (isAdded) {
                        requireView().findViewById<View>(R.id.quotecalc_loading).visibility =
                            View.GONE
                        // Only codes 400 to 500 show a toast. Other unsuccessful codes only hide
                        // the loading view.
                        when (response.code()) {
                            in 400..500 -> {
                                val errorString = response.errorBody()?.string()
                                // The message comes from the "message" field of the JSON error
                                // body. An unparsable body or a missing field falls back to " ".
                                val message = try {
                                    JsonParser().parse(errorString).asJsonObject.get("message").asString ?: " "
                                } catch (e: Exception) {
                                    " "
                                }
                                activity?.let { toast(it, CommonUtils(activity?.applicationContext,message)) }
                            }
                        }
                    }
                }
            }

            // A network failure only hides the loading view, without telling the user anything.
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                if (isAdded) {
                    requireView().findViewById<View>(R.id.quotecalc_loading).visibility =
                        View.GONE


                }
            }
        })
    }

}
