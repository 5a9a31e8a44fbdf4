/*
 * Shows one solar quote received through the fragment's arguments. Once the activity exists, it
 * gets the activity-scoped MainViewModel, then makes the back button trim the active tab's stack
 * list before popping the fragment back stack. It reads a serialized Quotes object, fills the
 * cost, life, savings, return and size labels, and builds a horizontal card list from the trees
 * and CO2 figures. Failures inside the setup are caught and printed, so the screen can end up
 * partly filled.
 */
package com.cyratec.freyrenergycx.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyratec.freyrenergycx.Adapters.EnergyCardAdapter
import com.cyratec.freyrenergycx.Model.EnergyItem
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.Quotes
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import java.text.NumberFormat
import java.util.Locale

class SPC_QuoteView_Fragment : Fragment() {
        /**
         * Scoped to the host activity so the tab stack lists are shared with the other screens;
         * assigned in onActivityCreated, before any click can reach it.
         */
        private lateinit var viewModel : MainViewModel
        val validateResponse = ValidateResponse()
        /**
         * Kept as a field and cleared before each rebuild, so running onActivityCreated again does
         * not duplicate cards.
         */
        val energyItems = ArrayList<EnergyItem>()
        override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {
                // Passes false for attachToRoot because the fragment manager attaches the returned
                // view itself.
                return inflater.inflate(R.layout.spcquoteview, container, false)
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
                super.onActivityCreated(savedInstanceState)
                // Sits outside the try block, so a detached fragment throws to the caller instead
                // of being logged.
                viewModel = activity?.let { ViewModelProviders.of(it).get(MainViewModel::class.java) }?:
                        throw Exception("Invalid Activity")
                try {
                        requireView().findViewById<ImageButton>(R.id.quoteview_back_btn).setOnClickListener {
                                try {
                                        // Drop the last entry of the active tab's stack before popping back
                                        when (viewModel.presentActiveFragmentTag) {
                                                // MENU trims tab5, TRACK trims tab2 and HOME trims
                                                // tab1; any other tag leaves every list as is but
                                                // still pops. The isNotEmpty checks matter because
                                                // last() throws on an empty list.
                                                Constants.MENU ->  {
                                                        if (viewModel.tab5.isNotEmpty())
                                                                viewModel.tab5.remove(viewModel.tab5.last())
                                                }
                                                Constants.TRACK -> {
                                                        if (viewModel.tab2.isNotEmpty())
                                                                viewModel.tab2.remove(viewModel.tab2.last())
                                                }
                                                Constants.HOME ->  {
                                                        if (viewModel.tab1.isNotEmpty())
                                                                viewModel.tab1.remove(viewModel.tab1.last())
                                                }

                                        }
                                        // Pops at once rather than queueing; when fragmentManager
                                        // is null, nothing is popped.
                                        fragmentManager?.popBackStackImmediate()

                                }catch (exp : Exception){
                                        // Any failure during the back action is only printed, and
                                        // the user stays on this screen.
                                        println("stack is not avilable")
                                }
                        }
                        // Without arguments, the labels keep their layout defaults and no cards
                        // are shown.
                        arguments?.let { bundle ->

                                val list = bundle.getSerializable(Constants.QUOTATION) as Quotes

                                // The eligibility card is hidden for a "business" customer in any
                                // letter case, or when the message is null or empty. Both checks
                                // run only when customerType is non-null, so a null type keeps the
                                // card visible.
                                list.customerType?.toLowerCase(Locale.ROOT)?.let {
                                        if (it == "business"){
                                                requireView().findViewById<RelativeLayout>(R.id.cardView12).visibility =
                                                        View.GONE
                                        }
                                        if (list.eligibilityMessage.isNullOrEmpty()){
                                                requireView().findViewById<RelativeLayout>(R.id.cardView12).visibility =
                                                        View.GONE
                                        }
                                }

                                // A null cost is shown as the formatted 0.0.
                                requireView().findViewById<TextView>(R.id.total_system_cost_txt).text  =
                                        validateResponse.currencyLocale(list.systemCost?.toDouble()?:0.0)

                                // No space is added, so a life of 25 shows as "25Years".
                                requireView().findViewById<TextView>(R.id.solor_system_life_txt).text  =
                                        list.solarSystemLife.toString() + "Years"

                                // Every ".00" in the formatted text is stripped, which drops zero
                                // decimals from the savings.
                                requireView().findViewById<TextView>(R.id.lifeTime_savings_txt).text  =
                                        validateResponse.currencyLocale(list.lifeTimeSaveings?.toDouble()?:0.0).replace(".00","")

                                // A null return shows as "0%".
                                requireView().findViewById<TextView>(R.id.returnOn_investmet_txt).text  =
                                        (list.returnsOnInvestment ?: 0).toString() + "%"

                                // This is a fixed string resource, the same for every quote.
                                requireView().findViewById<TextView>(R.id.eligible_txt).text  =
                                        activity?.getString(R.string.STATESUBSIDY)

                                // The single-space fallback keeps a missing value blank on screen.
                                requireView().findViewById<TextView>(R.id.area_required_txt).text  =
                                        list.areaLoad?:" "

                                requireView().findViewById<TextView>(R.id.minimum_contract_txt).text  =
                                        list.minimumContractLoad?:" "


                                requireView().findViewById<TextView>(R.id.system_size_txt).text  =
                                        list.systemSize?:" "

                                energyItems.clear()
                                // Index 0 always adds the trees card before index 1 adds the CO2
                                // card, which fixes their order.
                                for (i in 0..1){
                                        when(i){
                                                0 ->{
                                                        // The trees card is skipped when treesSaved is null,
                                                        // so the list can hold just one card. The count gets
                                                        // the default locale's grouping, e.g. 12345 becomes
                                                        // "12,345" in an English locale.
                                                        list.treesSaved?.let {
                                                                val numberFormat =
                                                                        NumberFormat.getNumberInstance(Locale.getDefault()).format(
                                                                                it.toInt())
                                                                energyItems.add(EnergyItem(R.drawable.envi2,numberFormat,R.string.TreesPlanted,R.string.Annually))

                                                        }
                                                }
                                                1 ->{
                                                        val co2Emission = validateResponse.getEnergy(list.co2Emissions?.toDouble()?:0.0)?.toDouble()
                                                        // The unit comes from the raw value, not the
                                                        // converted one: 1500 gives " Tons" and 800 gives "
                                                        // Kgs".
                                                        val Unit = if((list.co2Emissions?.toDouble()?:0.0) > 1000)" Tons" else " Kgs"

                                                        // "%.0f" rounds to a whole number before the unit is
                                                        // appended.
                                                        val numberFormat :String = String.format("%.0f",co2Emission)  + Unit
                                                        energyItems.add(EnergyItem(R.drawable.envi3,numberFormat,R.string.Emission,R.string.Reduced))
                                                }

                                        }

                                }
                                // The adapter also receives this fragment along with the card
                                // list.
                                val energyAdapter = EnergyCardAdapter(energyItems,this)
                                // A horizontal LinearLayoutManager lays the cards out side by
                                // side.
                                requireView().findViewById<RecyclerView>(R.id.energy_recyclerview_getquote).apply {
                                        layoutManager =
                                                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false)
                                        adapter = energyAdapter
                                }


                        }
                }catch (exp : Exception){
                        // Lookup, cast or parsing errors stop the setup at that point, and only
                        // the message is printed.
                        println(exp.localizedMessage)

                }
        }

}
