/*
 * Runs a sign-up screen that collects name, email, mobile number, password, address, city, pin
 * code, gender and state, checks them when the register button is pressed, and posts them to the
 * server. Two spinners feed their chosen positions into genderposition and state_Position through
 * onItemSelected. registerTheNewUser later turns those positions back into strings from the same
 * arrays, so a state must be selected before submitting. Validation in the click listener runs
 * first as early-return field checks and then as a nested chain, and only a fully passing form
 * with the terms box ticked reaches registerTheNewUser. A successful reply opens the OTP screen
 * with the mobile number, while error replies and failures show a toast.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.RegistrationInput
import com.cyratec.freyrenergycx.Model.Registration_Response
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.CommonUtils
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import fr.ganfra.materialspinner.MaterialSpinner
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own spinner listener, so selection events from both spinners land in onItemSelected
 * and are told apart by view id.
 */
class SPC_RegistrationActivity : AppCompatActivity() ,AdapterView.OnItemSelectedListener{
    /**
     * Gender labels; the gender spinner's position indexes into this array when the request is
     * built, so the order here decides which label is sent.
     */
    private val list_of_items = arrayOf("Male", "Female","Others")
    /**
     * State names indexed by state_Position in registerTheNewUser; adding or reordering entries
     * changes which name a given spinner position sends.
     */
    private val list_of_states = arrayOf("Andhra Pradesh","Arunachal Pradesh", "Assam", "Bihar", "Chhattisgarh", "Goa","Gujarat","Haryana","Himachal Pradesh","Jharkhand","Karnataka", "Kerala","Madhya Pradesh","Maharashtra","Manipur","Meghalaya","Mizoram","Nagaland","Odisha", "Punjab", "Rajasthan","Sikkim", "Tamil Nadu","Telangana","Tripura","Uttar Pradesh","Uttarakhand", "West Bengal")
    /**
     * -1 means no gender chosen yet; registerTheNewUser then sends a null gender instead of
     * indexing the array.
     */
    var genderposition = -1
    /**
     * -1 means no state chosen; the nested check in the register listener stops on -1 with a
     * select-state toast, which keeps list_of_states[state_Position] in range.
     */
    var state_Position = -1
    var addressStringList:List<String> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spc_resgistration)

        // The finish button opens spcregister without running any validation or request.
        findViewById<ImageButton>(R.id.register_finish).setOnClickListener {
            startActivity(Intent(this, spcregister::class.java))
        }
        // Both adapters use the same item layout; aa backs the gender spinner and aa1 the state
        // spinner.
        val aa = ArrayAdapter(this, R.layout.spinner_item1, list_of_items)
        val aa1 = ArrayAdapter(this, R.layout.spinner_item1, list_of_states)
        // Each spinner is given its adapter and then this activity as listener; selections reach
        // genderposition and state_Position only through that listener.
        var spi_Gender = findViewById<MaterialSpinner>(R.id.register_spinner)
        spi_Gender.setAdapter(aa)
        var spiGender = findViewById<MaterialSpinner>(R.id.register_spinner)
        spiGender.onItemSelectedListener = this
        var spi_State = findViewById<MaterialSpinner>(R.id.state_spinner)
        spi_State.setAdapter(aa1)
        var spiState = findViewById<MaterialSpinner>(R.id.state_spinner)
        spiState.onItemSelectedListener = this


        // Shows a check icon at the end of the email field while the trimmed text is a valid
        // address and clears it otherwise, giving live feedback before submit.
        findViewById<TextInputEditText>(R.id.email_txt).addTextChangedListener(object: TextWatcher {
            // Sets the valid-email icon again after each edit; it only ever adds the icon, so
            // removing it is left to onTextChanged.
            override fun afterTextChanged(s: Editable) {
                if (Patterns.EMAIL_ADDRESS.matcher(findViewById<TextInputEditText>(R.id.email_txt).text.toString().trim()).matches()) {
                    findViewById<TextInputEditText>(R.id.email_txt)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(
                                this@SPC_RegistrationActivity,
                                R.drawable.ic_check_circle_black_24dp
                            ),
                            null
                        )
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The field is re-read and trimmed rather than using s, so a valid address
                // followed by a space still shows the icon.
                var check: Boolean = Patterns.EMAIL_ADDRESS.matcher(findViewById<TextInputEditText>(R.id.email_txt).text.toString().trim()).matches()
                if (!check) {

                    findViewById<TextInputEditText>(R.id.email_txt)
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                } else {
                    findViewById<TextInputEditText>(R.id.email_txt)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(
                                this@SPC_RegistrationActivity,
                                R.drawable.ic_check_circle_black_24dp
                            ),
                            null
                        )
                }
            }
        })

        // A referral code passed in the intent under Constants.REFERALCODE prefills the referral
        // field and swaps its hint to the normal label; without the extra the field starts empty.
        val itent = intent.getStringExtra(Constants.REFERALCODE)

        if(itent!=null){
            findViewById<TextInputEditText>(R.id.referalCode_txt).setText(itent)
            findViewById<TextInputLayout>(R.id.referalcode_layout).hint = getString(R.string.referalcode_normal)
        }


        // Validation runs in two passes: early-return checks that set an error on a field and
        // focus it, then a nested chain that shows a toast for the first failing rule. Only the
        // chain checks that the passwords match, that a state is chosen and that the terms box is
        // ticked.
        findViewById<Button>(R.id.btn_register).setOnClickListener {
            val getFullName = findViewById<TextInputEditText>(R.id.fullName_txt).text.toString().trim()
            val getMail = findViewById<TextInputEditText>(R.id.email_txt).text.toString().trim()
            val getPhnNo = findViewById<TextInputEditText>(R.id.register_mobile_txt).text.toString().trim()
            val getPwd = findViewById<TextInputEditText>(R.id.registerPwd_txt).text.toString().trim()
            val getAddress = findViewById<TextInputEditText>(R.id.address_txt).text.toString().trim()
            val getCity = findViewById<TextInputEditText>(R.id.city_txt).text.toString().trim()
            val getPinCode = findViewById<TextInputEditText>(R.id.pincode_txt).text.toString().trim()

            // Each early check flags only the first failing field, sets its error text, moves
            // focus there and ends the click.
            if (getFullName.isEmpty()) {
                findViewById<TextInputEditText>(R.id.fullName_txt).setError(resources.getString(R.string.enteryourname))
                findViewById<TextInputEditText>(R.id.fullName_txt).requestFocus()
                return@setOnClickListener
            }
            if (getMail.isEmpty()) {
                findViewById<TextInputEditText>(R.id.email_txt).setError(getString(R.string.emailrequired))
                findViewById<TextInputEditText>(R.id.email_txt).requestFocus()
                return@setOnClickListener
            }
            // getMail is already non-empty here because of the check above; a value rejected by
            // Patterns.EMAIL_ADDRESS stops with an error on the email field.
            if (getMail.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(getMail).matches()) {
                findViewById<TextInputEditText>(R.id.email_txt).setError(getString(R.string.entervalidmailid))
                findViewById<TextInputEditText>(R.id.email_txt).requestFocus()
                return@setOnClickListener
            }
            if (getPhnNo.isEmpty()) {
                findViewById<TextInputEditText>(R.id.register_mobile_txt).setError(resources.getString(R.string.entervalidphonenumber))
                findViewById<TextInputEditText>(R.id.register_mobile_txt).requestFocus()
                return@setOnClickListener
            }
            // The 10-character minimum is applied here only when Patterns.PHONE accepts the text,
            // so a 9-digit number stops here. Text that Patterns.PHONE rejects passes this step
            // and is stopped later by the nested chain's toast.
            if (Patterns.PHONE.matcher(getPhnNo).matches()) {
                if (getPhnNo.length < 10) {
                    findViewById<TextInputEditText>(R.id.register_mobile_txt).setError(resources.getString(R.string.entervalidphonenumber1))
                    findViewById<TextInputEditText>(R.id.register_mobile_txt).requestFocus()
                    return@setOnClickListener
                }
            }
            if (getPwd.isEmpty()) {
                findViewById<TextInputEditText>(R.id.registerPwd_txt).setError(resources.getString(R.string.enterpassword))
                findViewById<TextInputEditText>(R.id.registerPwd_txt).requestFocus()
                return@setOnClickListener
            }
            // Length counts the trimmed password, so surrounding spaces do not count toward the 8
            // characters; a 7-character password stops here.
            if (getPwd.length < 8) {
                findViewById<TextInputEditText>(R.id.registerPwd_txt).setError(getString(R.string.pwderrormsg))
                findViewById<TextInputEditText>(R.id.registerPwd_txt).requestFocus()
                return@setOnClickListener
            }
            // The confirm field is read here, after the password checks, and only tested for
            // emptiness; whether it equals the password is decided in the nested chain.
            val getconfirmPwd = findViewById<TextInputEditText>(R.id.register_confirmPwd_txt).text.toString().trim()
            if (getconfirmPwd.isEmpty()) {
                findViewById<TextInputEditText>(R.id.register_confirmPwd_txt).setError(getString(R.string.pwderrormsg))
                    findViewById<TextInputEditText>(R.id.register_confirmPwd_txt).requestFocus()
                    return@setOnClickListener
                }
            // Address, city and pin code are checked in that order, so only the first empty one is
            // flagged.
            if (getAddress.isEmpty()) {
                findViewById<TextInputEditText>(R.id.address_txt).setError(getString(R.string.selectaddress))
                findViewById<TextInputEditText>(R.id.address_txt).requestFocus()
                return@setOnClickListener
            }
                if(getCity.isEmpty()){
                    findViewById<TextInputEditText>(R.id.city_txt).setError(getString(R.string.selectcity))
                    findViewById<TextInputEditText>(R.id.city_txt).requestFocus()
                    return@setOnClickListener
                }
                if(getPinCode.isEmpty()){
                    findViewById<TextInputEditText>(R.id.pincode_txt).setError(getString(R.string.enterpincode))
                    findViewById<TextInputEditText>(R.id.pincode_txt).requestFocus()
                    return@setOnClickListener
                }
                // Pin codes shorter than 6 characters stop here; longer ones pass, since only a
                // minimum length is checked.
                if(getPinCode.length<6){
                    findViewById<TextInputEditText>(R.id.pincode_txt).setError(getString(R.string.validpincode))
                    findViewById<TextInputEditText>(R.id.pincode_txt).requestFocus()
                    return@setOnClickListener
                }

                // Most tests in this chain repeat the early returns above and always pass once
                // reached; the ones that can still fail are phone format, password match, state
                // selection and the terms checkbox.
                if (getFullName.isNotEmpty()) {
                    if (getMail.isNotEmpty()) {
                        if (Patterns.PHONE.matcher(getPhnNo).matches()) {
                            if (getPhnNo.length >= 10) {
                                if (getPwd.length >= 8) {
                                    // equals is case sensitive and compares the trimmed values, so
                                    // "Secret12" and "secret12" are reported as not matching.
                                    if (getPwd.equals(getconfirmPwd)) {
                                        if(getCity.isNotEmpty()){
                                            if(state_Position!=-1){
                                                if(getAddress.isNotEmpty()){
                                                    if(getPinCode.isNotEmpty() ){
                                                        if(getPinCode.length>=6) {
                                                            // The form goes to registerTheNewUser only when the
                                                            // terms checkbox is ticked; the project-updates
                                                            // checkbox is optional and is read there.
                                                            if (findViewById<AppCompatCheckBox>(R.id.termscandsCheckbox).isChecked) {
                                                                registerTheNewUser()
                                                            } else {
                                                                toast(
                                                                    this,
                                                                    resources.getString(R.string.agreetermsandconditions)
                                                                )
                                                            }
                                                        }
                                                        else{
                                                            toast(this,getString(R.string.validpincode))
                                                        }
                                                    }
                                                    else{
                                                        toast(this,getString(R.string.validpincode))
                                                    }
                                                }
                                                else{
                                                    toast(this,resources.getString(R.string.selectaddress))
                                                }
                                            }
                                            else{
                                                toast(this,getString(R.string.selectstate))
                                            }
                                        }
                                        else{
                                            toast(this,getString(R.string.selectcity))
                                        }
                                    } else {
                                        toast(
                                            this,
                                            resources.getString(R.string.pwdconfirmpwdnotmatched)
                                        )
                                    }
                                } else {
                                    toast(this, resources.getString(R.string.pwderrormsg))

                                }
                                // After the password branch the listener returns, so the phone
                                // toast below is reached only when the phone pattern test above
                                // fails.
                                return@setOnClickListener

                            }
                        }
                        // Reached when Patterns.PHONE rejects the number, e.g. text containing
                        // letters, since a matching number shorter than 10 characters was already
                        // stopped earlier.
                        toast(this, resources.getString(R.string.entervalidphonenumber1))
                    } else {
                        toast(this, resources.getString(R.string.entervalidmailid))
                    }
                } else {
                    toast(this, resources.getString(R.string.enterfullname))
                }

        }
        // The privacy policy and terms links open their own screens so the user can read them
        // before ticking the terms box.
        findViewById<TextView>(R.id.privacypolicy_txt).setOnClickListener {
            startActivity(Intent(applicationContext,SPC_Privacy_Activity::class.java))
        }
        findViewById<TextView>(R.id.termsconditionstxt).setOnClickListener {
            startActivity(Intent(applicationContext,SPC_TC_Activity::class.java))
        }
    }
    /**
     * Rebuilds every value from the views instead of taking the strings validated in the listener,
     * then sends one asynchronous request. Any exception thrown while building the request is
     * caught and only printed.
     */
    private fun registerTheNewUser() {
        try {
            val apiInterface: ApiInterface = ServiceBuilder.buildService(ApiInterface::class.java)
            // The opt-in is sent as the string "true" or "false", not as a boolean.
            val projectUpdatesCheckbox: String
            if(findViewById<AppCompatCheckBox>(R.id.projectUpdatesCheckbox).isChecked){
                projectUpdatesCheckbox = "true"
            }
            else{
                projectUpdatesCheckbox = "false"
            }
            val referralCode=findViewById<TextInputEditText>(R.id.referalCode_txt).text.toString().trim()
            val name=findViewById<TextInputEditText>(R.id.fullName_txt).text.toString().trim()
            val email=findViewById<TextInputEditText>(R.id.email_txt).text.toString().trim()
            val mobilenumber=findViewById<TextInputEditText>(R.id.register_mobile_txt).text.toString().trim()
            val password=findViewById<TextInputEditText>(R.id.registerPwd_txt).text.toString().trim()
            val pinCode=findViewById<TextInputEditText>(R.id.pincode_txt).text.toString().trim()
            // Indexes the state array by the spinner position; with state_Position at -1 this
            // would throw, which the caller's state check prevents.
            val state=list_of_states[state_Position]
            val city=findViewById<TextInputEditText>(R.id.city_txt).text.toString().trim()
            val building=findViewById<TextInputEditText>(R.id.address_txt).text.toString().trim()
            // gender stays null when the user never picked one, so the request carries no gender
            // value rather than a default.
            val gender:String?
            if(genderposition==-1){
                gender=null
            }
            else {
                gender=list_of_items[genderposition]
            }
            val paramObject1: RegistrationInput
            // Two RegistrationInput constructors are used. Without a referral code it is the
            // eleven-argument form; with one it is the twelve-argument form, which places
            // referralCode between the empty string and the opt-in flag.
            if(referralCode.isEmpty()) {
                paramObject1 = RegistrationInput(
                    name,
                    email,
                    mobilenumber,
                    gender,
                    password,
                    pinCode,
                    state,
                    city,
                    building,
                    "",
                    projectUpdatesCheckbox
                )
            }
            else {
                paramObject1 = RegistrationInput(
                    name,
                    email,
                    mobilenumber,
                    gender,
                    password,
                    pinCode,
                    state,
                    city,
                    building,
                    "",
                    referralCode,
                    projectUpdatesCheckbox

                )
            }
            // enqueue runs the call off the main thread and delivers onResponse or onFailure back
            // on the main thread, which is why views can be read and activities started inside
            // them.
            apiInterface.registerTheNewUser(paramObject1)
                .enqueue(object : Callback<Registration_Response> {
                    override fun onResponse(
                        call: Call<Registration_Response>,
                        response: Response<Registration_Response>
                    ) {
                        // body() is null for non-2xx replies, so this branch handles only
                        // successful HTTP responses, and the server's status string then decides
                        // success.
                        val registrationResponse = response.body()
                        if (registrationResponse != null) {
                            // status is compared with the string "true"; any other value shows the
                            // server's message through CommonUtils instead.
                            if (registrationResponse.status.equals("true")) {
                                try {
                                    // The OTP screen is told the flow is "registration" and given
                                    // the trimmed mobile number, read again from the field.
                                    val intent =
                                        Intent(applicationContext, SPC_OTP_Activity::class.java)
                                    intent.putExtra("value", "registration")
                                    var mobile_num =
                                        findViewById<TextInputEditText>(R.id.register_mobile_txt).text.toString().trim()
                                    intent.putExtra("mobilenum", mobile_num)
                                    startActivity(intent)
                                } catch (e: Exception) {

                                }
                            } else {
                                Toast.makeText(
                                    this@SPC_RegistrationActivity,
                                    CommonUtils(applicationContext, registrationResponse.message),
                                    Toast.LENGTH_SHORT
                                ).show()

                            }
                        } else if (response.code() >= 400) {
                            // Error replies are parsed as JSON with a message field, e.g.
                            // {"message":"..."}. The try-again string assigned first is
                            // overwritten by the parsed message before the toast. If the body is
                            // missing or has another shape, the exception is caught and no toast
                            // appears. A null body with a code below 400 reaches neither branch
                            // and shows nothing.
                            try {
                                var mesage = resources.getString(R.string.pleasetryagain)
                                var errorJsonString: String? = response.errorBody()?.string()
                                mesage = JsonParser().parse(errorJsonString).asJsonObject
                                    .get("message").asString
                                toast(
                                    this@SPC_RegistrationActivity,
                                    CommonUtils(applicationContext, mesage)
                                )
                            } catch (e: Exception) {
                                println("message is not avilable")
                            }

                        }
                    }

                    // Network failures and errors while converting the reply end here with a
                    // generic try-again toast.
                    override fun onFailure(call: Call<Registration_Response>, t: Throwable) {
                        toast(this@SPC_RegistrationActivity, resources.getString(R.string.pleasetryagain))
                    }

                })
        } catch (e: Exception) {
            println("address fields are missing")
        }
    }


    /**
     * Inflates a menu whose cross item closes the screen through onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        var inflater: MenuInflater = getMenuInflater()
        inflater.inflate(R.menu.btncross_menu, menu)
        return true
    }
    /**
     * The cross item behaves like the back button; other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.getItemId()) {
            R.id.cross -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }

    /**
     * Tells the two spinners apart by view id and stores only the position; the label is looked up
     * later in registerTheNewUser.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
        when(parent!!.id) {
            R.id.register_spinner -> {
                genderposition = position
            }
            R.id.state_spinner -> {
                state_Position = position
            }
        }
    }
    /**
     * Every touch hides the soft keyboard while some view has focus, then passes the event on
     * unchanged, so taps still reach the touched view.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (currentFocus != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Wraps the base context with the locale for the language code saved in the shared preferences
     * named by MyApplication.PREF_NAME, defaulting to "en", so resources on this screen load in
     * the chosen language.
     */
    override fun attachBaseContext(newBase: Context?) {
        try{
            val pref = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            val languagecode = pref?.getString(Constants.LANGUAGECHANGE,"en")
            val locale = Locale(languagecode!!)
            super.attachBaseContext(if (newBase != null) ContextUtils.updateLocale(newBase, locale) else null)
        }catch (exception:Exception){

            println(exception.localizedMessage)
        }

    }

}
