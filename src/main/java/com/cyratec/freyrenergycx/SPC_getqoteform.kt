/*
 * Collects a solar quote request and posts it to the quotation API. The user picks a residential
 * or business card, picks an address on the map screen, enters an amount and chooses a finance
 * answer. onActivityCreated wires every listener. The map result arrives in onActivityResult,
 * which fills the address text and stores the returned string list in addressStringList.
 * submitTheQuote reads that list by index, so a successful pick must come before submitting; on a
 * "true" status it stores a flag in shared preferences, clears the inputs and adds SPC_quote_calc
 * with the quote and form choices.
 */
package com.cyratec.freyrenergycx

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.Activities.SPC_financeActivity
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.GetQuation_input
import com.cyratec.freyrenergycx.Model.GetQuoteResponse
import com.cyratec.freyrenergycx.Model.MainViewModel
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.CommonUtils

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A simple [Fragment] subclass.
 * Use the [SPC_getqoteform.newInstance] factory method to
 * create an instance of this fragment.
 */
class SPC_getqoteform : Fragment() {
    /**
     * Stays "" until a card is tapped. The submit check treats "" as "no project category chosen".
     */
    var category: String? = ""
    /**
     * Starts as "Maybe", the same answer as the not-sure radio button that onActivityCreated
     * checks at start, so the field and the UI agree before any tap.
     */
    var finance_option:String = "Maybe"
    /**
     * Replaced only by onActivityResult, and only when the map result has at least nine entries.
     * Indices 0, 1, 2, 5, 7 and 8 are read later; 5 and 7 are also forwarded as "state" and
     * "city".
     */
    var addressStringList: List<String> = ArrayList()
    /**
     * Null until onActivityCreated runs; the success path writes Constants.QUOTEGIVEN through it.
     */
    var prefs: SharedPreferences?=null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Obtained with the hosting activity as scope, so its tab3 list is the one held by that
     * activity's MainViewModel rather than one owned by this fragment.
     */
    private lateinit var viewModel: MainViewModel

    /**
     * Only inflates the layout; every findViewById and listener is set up later in
     * onActivityCreated, once the view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_s_p_c_getqoteform, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses the app-wide preference file name and mode from MyApplication.
        prefs = activity?.getSharedPreferences(MyApplication.PREF_NAME,MyApplication.PRIVATE_MODE)
        mFirebaseAnalytics = context?.let { FirebaseAnalytics.getInstance(it) }
        try{
            // Loads a raw resource into the loader image; any failure is only printed, so the form
            // still works without the animation.
            Glide.with(this)
                .load(R.raw.sunprologo)
                .into(requireView().findViewById<ImageView>(R.id.loader))
        }catch (exe: Exception){
            var message = exe.localizedMessage
            println(message)
        }

        //Firebase Analytics event to count quotation form views
        val bundle: Bundle?= Bundle()
        // The bundle key and the event name share the text "getQuoteViewed", and one event is
        // logged each time this method runs.
        bundle?.putString("getquote",
            "getQuoteViewed")
        mFirebaseAnalytics?.logEvent(
            "getQuoteViewed",
            bundle
        )

        try {
            // Checks the not-sure option at start, matching the "Maybe" default of finance_option.
            requireView().findViewById<RadioButton>(R.id.notsure_radio).isChecked = true
        }catch (exe: Exception){
            var message = exe.localizedMessage
            println(message)
        }

        //====================VIEW MODEL==========================
        viewModel = ViewModelProviders.of(activity ?: throw Exception("Invalid Activity")).get(MainViewModel::class.java)

        // Going back sets result code 1000 with an empty intent on the activity, then finishes it
        // with a slide-out animation.
        requireView().findViewById<ImageView>(R.id.back_img1).setOnClickListener {
            var intent = Intent()
            activity?.setResult(1000,intent)
            activity?.finish()
            activity?.overridePendingTransition(R.anim.slide_out_up, R.anim.stay)
            activity?.finish()
        }

        //onclick for residential option
        requireView().findViewById<CardView>(R.id.residential).setOnClickListener {

            // The condition is the constant true, so only the first branch runs on each tap.
            when(true){
                true->{
                    // Selecting residential sets category, gives its card the highlighted border
                    // and icon, switches the business card and icon to the black variants, and
                    // colours textView7 orange and textView8 dark.
                    category="residential"

                    //residrntial selected
                    requireView().findViewById<CardView>(R.id.residential).setBackgroundResource(R.drawable.cardborder)
                    requireView().findViewById<ImageView>(R.id.residential1).setImageResource(R.drawable.residential)

                    //business unselected
                    requireView().findViewById<CardView>(R.id.business).setBackgroundResource(R.drawable.cardborderblack)
                    requireView().findViewById<ImageView>(R.id.business1).setImageResource(R.drawable.businessblack)

                    //text color management
                    requireView().findViewById<TextView>(R.id.textView7).setTextColor(Color.parseColor("#EB8B2D"))
                    requireView().findViewById<TextView>(R.id.textView8).setTextColor(Color.parseColor("#222b45"))
                }

                else->{
                    requireView().findViewById<ImageView>(R.id.residential1).setBackgroundResource(R.drawable.residentialblack)
                }
            }
        }

        //onclick for business option
        requireView().findViewById<CardView>(R.id.business).setOnClickListener {
            // Mirror of the residential handler: the constant true always selects the first
            // branch.
            when(true){

                true->{
                    // Sets category to "business" and swaps which card, icon and label get the
                    // highlighted look.
                    category = "business"
                    //business selected
                    requireView().findViewById<CardView>(R.id.business).setBackgroundResource(R.drawable.cardborder)
                    requireView().findViewById<ImageView>(R.id.business1).setImageResource(R.drawable.business)

                    //residentioal unslected
                    requireView().findViewById<ImageView>(R.id.residential1).setImageResource(R.drawable.residentialblack)
                    requireView().findViewById<CardView>(R.id.residential).setBackgroundResource(R.drawable.cardborderblack)

                    //text color management
                    requireView().findViewById<TextView>(R.id.textView8).setTextColor(Color.parseColor("#EB8B2D"))
                    requireView().findViewById<TextView>(R.id.textView7).setTextColor(Color.parseColor("#222b45"))
                }

                else->{
                    requireView().findViewById<ImageView>(R.id.business1).setImageResource(R.drawable.businessblack)
                }
            }
        }

        //open google map for address search
        try {
            // Request code 2 is the one onActivityResult waits for; the "type" extra tells the map
            // screen which form opened it.
            requireView().findViewById<ImageButton>(R.id.mapimg_btn).setOnClickListener {
                var intent = Intent(activity,SearchMap::class.java)
                intent.putExtra("type","quoteform")
                startActivityForResult(intent,2)
            }
        }
        catch (e:Exception){
            println("Not Taping")
        }

        //open SPC_financeActivity
        requireView().findViewById<ImageView>(R.id.info_img).setOnClickListener{
            try{
                // Opens the finance screen with the Constants.INFOBTN flag set to true.
                var intent = Intent(activity, SPC_financeActivity::class.java)
                intent.putExtra(Constants.INFOBTN, true)
                activity!!.startActivity(intent)
            }
            catch (exe: Exception){
                var message = exe.localizedMessage
                println(message)
            }


        }

        // radio group clicklistener to get option selected
        requireView().findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { group, checkedId ->
            var radioButton = activity?.findViewById<RadioButton>(checkedId)
            // Maps the checked button's tag to the answer: "1" gives "Yes", "2" gives "No", and
            // "3" or any other tag gives "Maybe". The button is looked up through the activity,
            // and a null lookup leaves finance_option unchanged.
            radioButton?.let {
                when(radioButton.tag){
                    "1"->{
                        finance_option= "Yes"
                    }
                    "2"->{
                        finance_option= "No"
                    }
                    "3"->{
                        finance_option= "Maybe"
                    }
                    else -> {
                        finance_option = "Maybe"
                    }
                }
            }
        }

        // get quote button clicklistener for quotation processing
        requireView().findViewById<Button>(R.id.getQuote_btn).setOnClickListener{view->
            //collecting data from the filled information about quotation
            var address = requireView().findViewById<TextView>(R.id.current_address_txt).text.toString().trim()
            // Both inputs are trimmed, so text of only spaces counts as empty. Checks then run in
            // order address, category, amount, finance answer, and only the first failing check
            // shows its toast.
            var amount = requireView().findViewById<EditText>(R.id.amount_txt).text.toString().trim()

            //validating  details filled
            when(true){

                //address validation
                address.isNotEmpty()->{

                    //category validation
                    if(!category.equals("")){

                        //amount validation
                        if(amount.isNotEmpty()){

                            //need solar option validation
                            if(finance_option.isNotEmpty()){

                                //manage loader
                                requireView().findViewById<View>(R.id.quoteform_loading).visibility = View.VISIBLE
                                //if every thing fine proceed to api call
                                submitTheQuote()
                                //block repeated taps for a second
                                view?.apply {
                                    // The button is disabled for 1000 ms so quick repeated taps
                                    // cannot send duplicate requests; the loader stays visible
                                    // until a callback or the catch in submitTheQuote hides it.
                                    isEnabled = false
                                    postDelayed(Runnable { isEnabled = true }, 1000)
                                }
                            }

                            //Toast for Inform user to select need solar
                            else{
                                Toast.makeText(activity,activity?.getString(R.string.need_solar),Toast.LENGTH_SHORT).show()
                            }

                        }

                        //Toast for Inform user to enter amount
                        else{
                            Toast.makeText(activity,activity?.getString(R.string.Please_enter_amount),Toast.LENGTH_SHORT).show()
                        }
                    }

                    //Toast for Inform user to project category
                    else{
                        Toast.makeText(activity,activity?.getString(R.string.Please_select_Project_Category),Toast.LENGTH_SHORT).show()
                    }
                }

                //Toast for Inform user to select address
                else->{
                    Toast.makeText(activity,activity?.getString(R.string.Please_select_your_Address),Toast.LENGTH_SHORT).show()
                }
            }

        }

    }

    //get data from map
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 2, the map screen, are handled.
        if(requestCode==2) {
            val message: ArrayList<String>? = data?.getStringArrayListExtra("message")
            try{
                if (message != null) {
                    if(message.size>0){
                        // Index 8 is what is shown in the address field. A list with fewer than
                        // nine entries throws here, the exception is caught, and both the text and
                        // addressStringList stay unchanged.
                        requireView().findViewById<TextView>(R.id.current_address_txt).setText(message[8].toString())
                        // Assigned after the setText succeeds, so a partly valid result never
                        // replaces the previous list.
                        addressStringList = message
                    }
                }
            }
            catch (e:Exception){
                println("address not picked properly")
            }
        }
    }

    //api call to submit quotation filled data
    fun submitTheQuote(){
        try {
            // Arguments of GetQuation_input in order: the literal "Project", the trimmed address
            // text, list entries 7, 5, 0, 2 and 1, the category, the trimmed amount and the
            // finance answer. If no address was picked, the list is empty, indexing throws, and
            // the outer catch hides the loader.
            val service = ServiceBuilder.buildService(ApiInterface::class.java)
            val response_data = service.submitQotation(
                MyApplication.token,
                GetQuation_input(
                    "Project",
                    requireView().findViewById<TextView>(R.id.current_address_txt).text.toString().trim(),
                    addressStringList[7],
                    addressStringList[5],
                    addressStringList[0],
                    addressStringList[2],
                    addressStringList[1],
                    category,
                    requireView().findViewById<EditText>(R.id.amount_txt).text.toString().trim(),
                    finance_option
                )
            )
            // The call runs asynchronously; each callback checks isAdded before touching views,
            // because the fragment may be detached by the time the reply arrives.
            response_data.enqueue(object: Callback<GetQuoteResponse>{
                // Network or conversion failure: the message is printed and the loader is hidden,
                // with no toast shown.
                override fun onFailure(call: Call<GetQuoteResponse>, t: Throwable) {
                    var message= t.localizedMessage
                    println(message)
                    if(isAdded){
                        requireView().findViewById<View>(R.id.quoteform_loading).visibility = View.GONE
                    }
                }

                override fun onResponse(
                    call: Call<GetQuoteResponse>,
                    response: Response<GetQuoteResponse>
                ) {
                    // An HTTP success can still be a rejected quote; the body's status field
                    // decides which branch runs.
                    if(response.isSuccessful){
                        if(isAdded){
                            requireView().findViewById<View>(R.id.quoteform_loading).visibility = View.GONE
                            val response_data = response.body()
                            response_data?.let {
                                // Status is compared as the string "true"; any other value,
                                // including null, goes to the else branch.
                                when(it.status){
                                    "true"->{
                                        try {
                                            // The flag is written with apply(), so it is saved
                                            // asynchronously and does not block the UI thread.
                                            prefs?.edit()?.let {
                                                it.putBoolean(Constants.QUOTEGIVEN, true)
                                            }?.apply()
                                            requireView().findViewById<TextView>(R.id.current_address_txt).setText("")
                                            requireView().findViewById<EditText>(R.id.amount_txt).setText("")

                                            //method to open next fragment
                                            var bundle: Bundle?= Bundle()
                                            // Navigation happens only when data is non-null; with
                                            // null data the inputs are still cleared but the form
                                            // stays on screen.
                                            it.data?.let {
                                                bundle?.putSerializable("quote", it)
                                                bundle?.putString("category", category)
                                                bundle?.putString("finance",finance_option)
                                                bundle?.putString("state",addressStringList[5])
                                                bundle?.putString("city",addressStringList[7])

                                                val fragment = SPC_quote_calc()
                                                val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
                                                fragment.setArguments(bundle)
                                                // Adds rather than replaces the fragment in
                                                // R.id.getQuote under the tag "quotecalc_frag" and
                                                // puts it on the back stack, so going back returns
                                                // to this form.
                                                fragmentTransaction?.add(R.id.getQuote,fragment,"quotecalc_frag")?.addToBackStack(null)?.commit()
                                                // The tag is recorded only once, even after several
                                                // successful quotes.
                                                if(!viewModel.tab3.contains("quotecalc_frag")){
                                                    viewModel.tab3.add("quotecalc_frag")
                                                }
                                            }
                                        }
                                        catch (exe: Exception){
                                            var message = exe.localizedMessage
                                            println(message)
                                        }
                                    }
                                    else->{
                                        // For a non-"true" status, the server's message is passed
                                        // to CommonUtils and the result is shown as a short toast.
                                        Toast.makeText(activity, CommonUtils(activity?.applicationContext?:null,it.message),Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    }
                    else{
                        if(isAdded) {
                            requireView().findViewById<View>(R.id.quoteform_loading).visibility = View.GONE
                            // Only codes 400 to 500 inclusive show a message; any other error code
                            // just hides the loader.
                            when (response.code()) {
                                in 400..500 -> {

                                    try {
                                        var responsebody = response.errorBody()
                                        var responsebody_string = responsebody?.string()
                                        // The error body is read once and parsed as a JSON object.
                                        // A missing body, non-object JSON or missing "message"
                                        // field throws, the error is printed, and no toast
                                        // appears.
                                        var responsebody_object= JsonParser().parse(responsebody_string).asJsonObject
                                        var msg=responsebody_object.get("message").asString?:" "
                                        activity?.let{
                                            toast(it, CommonUtils(activity?.applicationContext?:null,msg))
                                        }
                                    }
                                    catch (exe: Exception){
                                        println(exe.localizedMessage)
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
        catch (e:Exception){
            // Catches errors raised while building the request, such as indexing an address list
            // that is too short, and hides the loader that the submit button showed.
            println("address not picked correctly")
            requireView().findViewById<View>(R.id.quoteform_loading).visibility = View.GONE
        }
    }

    companion object {

        /**
         * Returns a new fragment with an empty arguments bundle; nothing in the class reads those
         * arguments.
         */
        @JvmStatic
        fun newInstance() =
            SPC_getqoteform().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
