/*
 * Collects a customer's email, mobile number and address, checks them, saves them as the user's
 * profile and then asks the server to send an OTP to that number. Address fields can be filled
 * from a map picker started with request code 2, whose string-list result is unpacked in
 * onActivityResult. Submitting runs field checks, then updateUserProfile; only a "true" status
 * from that call leads to generateOtpforMobile. When that call also succeeds, it opens the OTP
 * screen with the number and closes this one. attachBaseContext applies the saved language before
 * the layout is inflated, and MyApplication supplies the token, user name and starting email.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.MobileNum
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Otp_Response
import com.cyratec.freyrenergycx.Model.SocialUpdate
import com.cyratec.freyrenergycx.Model.UpdateStatus
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.SearchMap
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import com.cyratec.freyrenergycx.Utils.CommonUtils
import kotlinx.android.synthetic.main.socialcustomer_register.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class SPC_CustomerDetails_Activity : AppCompatActivity() {

    /**
     * Holds the latest map picker result and is only read in onActivityResult, right after it is
     * assigned.
     */
    var addressStringList : List<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.socialcustomer_register)

        // The built-in title is blanked so that only the custom toolbar_title view shows the
        // heading.
        toolbarwithtitle.title = ""
        toolbarwithtitle.findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.Customer_Details)

        val activity = this
        toolbarwithtitle.setNavigationOnClickListener { finish() }

        // The email starts as the one held in MyApplication but stays editable, and the edited
        // text is what gets validated and sent.
        socialemail_txt.setText(MyApplication.userEmail)

        // Address is picked on the map; the result arrives with request code 2
        socialaddress_layout.setEndIconOnClickListener {
            val i = Intent(applicationContext, SearchMap::class.java)
            activity.startActivityForResult(i,2)
        }

        cus_submitbtn.setOnClickListener {

            try {

                // Each value is trimmed once here, and the checks below stop at the first failing
                // field, setting its error and moving focus to it.
                val email = socialemail_txt.text.toString().trim()
                val mobnum = socialmobnum_txt.text.toString().trim()
                val address = socialaddress_txt.text.toString().trim()
                val cit = socialcity_txt.text.toString().trim()
                val stat = social_statetxt.text.toString().trim()
                val pincode = socialpincode_txt.text.toString().trim()

                if (email.isEmpty()) {
                    socialemail_txt.error = getString(R.string.emailrequired)
                    socialemail_txt.requestFocus()
                    return@setOnClickListener
                }

                if(!email.isEmpty()) {
                    if (!Patterns.EMAIL_ADDRESS.matcher(socialemail_txt.text.toString().trim()).matches()) {
                        socialemail_txt.error = getString(R.string.entervalidmailid)
                        socialemail_txt.requestFocus()
                        return@setOnClickListener
                    }
                }

                if (mobnum.isEmpty()) {
                    socialmobnum_txt.error = getString(R.string.entervalidphonenumber)
                    socialmobnum_txt.requestFocus()
                    return@setOnClickListener
                }

                // This only rejects text that looks like a phone number but is shorter than 10
                // characters, such as "98765". The length is taken from the untrimmed text, and
                // text that does not match the pattern at all gets through to the chain below.
                if (Patterns.PHONE.matcher(socialmobnum_txt.text.toString().trim()).matches()
                    && socialmobnum_txt.text.toString().length < 10) {
                    socialmobnum_txt.error = resources.getString(R.string.entervalidphonenumber1)
                    socialmobnum_txt.requestFocus()
                    return@setOnClickListener
                }

                if (address.isEmpty()) {
                    socialaddress_txt.error = getString(R.string.addressrequired)
                    socialaddress_txt.requestFocus()
                    return@setOnClickListener
                }

                if (cit.isEmpty()) {
                    socialcity_txt.error = getString(R.string.selectcity)
                    socialcity_txt.requestFocus()
                    return@setOnClickListener
                }

                if (stat.isEmpty()) {
                    social_statetxt.error = getString(R.string.selectstate)
                    social_statetxt.requestFocus()
                    return@setOnClickListener
                }

                if (pincode.isEmpty()) {
                    socialpincode_txt.error = getString(R.string.enterpincode)
                    socialpincode_txt.requestFocus()
                    return@setOnClickListener
                }

                // A pincode of at least 6 characters passes, so "5000" is rejected and "500001" is
                // accepted; digits and upper length are not checked here.
                if (pincode.length < 6) {
                    socialpincode_txt.error = getString(R.string.validpincode)
                    socialpincode_txt.requestFocus()
                    return@setOnClickListener
                }

                // The chain repeats the earlier checks and reports failures by toast instead of
                // field errors. With the early returns above, the conditions it can still fail on
                // are the phone pattern (now on untrimmed text) and the terms checkbox.
                if(socialemail_txt.text.toString().trim().isNotEmpty() == true){
                    if(Patterns.PHONE.matcher(socialmobnum_txt.text.toString()).matches() == true){
                        if(socialmobnum_txt.text.toString().length < 10){
                            toast(activity,getString(R.string.entervalidphonenumber1))
                        }else{
                            if(socialaddress_txt.text.toString().trim().isNotEmpty() == true) {
                                if (socialcity_txt.text.toString().trim().isNotEmpty() == true) {
                                    if (social_statetxt.text.toString().trim().isNotEmpty() == true) {
                                        if (socialpincode_txt.text.toString().trim().isNotEmpty() == true) {
                                            if (socialpincode_txt.text.toString().trim().length > 5) {
                                                // The profile is only sent once the terms checkbox
                                                // is ticked.
                                                if (social_checkbox.isChecked == true) {
                                                    updateUserProfile()
                                                } else {
                                                    toast(activity, getString(R.string.agreetermsandconditions))
                                                }
                                            } else {
                                                toast(activity, getString(R.string.validpincode))
                                            }
                                        } else {
                                            toast(activity, getString(R.string.validpincode))
                                        }
                                    } else {
                                        toast(activity, getString(R.string.selectstate))
                                    }
                                } else {
                                    toast(activity, getString(R.string.selectcity))
                                }
                            }else{
                                toast(activity, getString(R.string.selectaddress))
                            }
                        }
                    }else{
                        toast(activity,getString(R.string.entervalidphonenumber1))
                    }
                }else{
                    toast(activity,getString(R.string.entervalidmailid))
                }
            }catch (e: Exception)
            {
                // Any exception from the checks is printed and the tap silently does nothing.
                println(e.localizedMessage)
            }
        }

        social_tc.setOnClickListener {
            startActivity(Intent(applicationContext, SPC_TC_Activity::class.java))
        }

        social_pp.setOnClickListener {
            startActivity(Intent(applicationContext, SPC_Privacy_Activity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)

            // Request code 2 pairs with the map picker launch, and resultCode is not checked. A
            // return without data gives a null message and leaves the fields unchanged.
            if(requestCode == 2){
                val message = data?.getStringArrayListExtra("message")

                    if (message != null) {
                        try {
                            // Address parts from the map picker: 0 pincode, 5 state, 7 city, 8 address
                            addressStringList = message
                            socialpincode_txt.setText(addressStringList[0])
                            social_statetxt.setText(addressStringList[5])
                            socialcity_txt.setText(addressStringList[7])
                            socialaddress_txt.setText(addressStringList[8])

                        }catch (e: Exception){
                            println("address fields are not avilable")
                        }
                    }
                // The list is logged even when null, in which case the text "null" is written.
                Log.e("message",message.toString())
            }
    }

    /**
     * Sends the trimmed mobile number to request an OTP. A "true" status opens the OTP screen with
     * the number under Constants.OTP_MOBILENUM; any other status shows the server message. An
     * unsuccessful HTTP code or a null body shows nothing, and a network failure shows a fixed
     * English message.
     */
    fun generateOtpforMobile() {
        val api = ServiceBuilder.buildService(ApiInterface::class.java)

        val mobileNum =
            MobileNum(
                socialmobnum_txt.text.toString().trim()
            )
        api.sendOtptoMobile(mobileNum).enqueue(object : Callback<Otp_Response> {
            override fun onResponse(call: Call<Otp_Response>, response: Response<Otp_Response>) {
                if (response.isSuccessful) {
                    val pro = response.body()

                    if (pro != null) {
                        // Status is compared as the string "true", not as a boolean.
                        if (pro.status.equals("true")) {
                            val intent = Intent(
                                this@SPC_CustomerDetails_Activity,
                                SPC_CustomerOTP_Activity::class.java
                            )
                            // The number is reread from the field, so it matches what was sent
                            // only if the field was not edited while the request was running.
                            intent.putExtra(Constants.OTP_MOBILENUM,socialmobnum_txt.text.toString().trim())
                            startActivity(intent)
                            // Finishing after starting the OTP screen keeps this form out of the
                            // back stack; the toast still shows because it uses the application
                            // context.
                            finish()
                            Toast.makeText(
                                applicationContext,
                                CommonUtils(applicationContext, pro.message),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            Toast.makeText(
                                applicationContext,
                                CommonUtils(applicationContext, pro.message),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<Otp_Response>, t: Throwable) {
                Toast.makeText(
                    applicationContext,
                    "Please try again!!",
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    /**
     * Builds a SocialUpdate from the stored token and user name plus the form fields and posts it.
     * A "true" status moves on to the OTP request, and any other status shows the server's message
     * when there is one. Errors go through the branches below.
     */
    fun updateUserProfile(){
        try {
            val api = ServiceBuilder.buildService(ApiInterface::class.java)

            val authorization = MyApplication.token
            val name = MyApplication.userName
            val email = socialemail_txt.text.toString().trim()
            val mob = socialmobnum_txt.text.toString().trim()
            val pincode = socialpincode_txt.text.toString().trim()
            val state = social_statetxt.text.toString().trim()
            val  city = socialcity_txt.text.toString().trim()
            val address = socialaddress_txt.text.toString().trim()
            // postalCode is always sent empty, while the entered code travels in the pincode
            // field.
            val postalCode = ""

            val data = SocialUpdate(name, email, mob, pincode, state, city, address, postalCode)
            val call = api.updateTheSocialUserProfileData(authorization, data)
            call.enqueue(object : Callback<UpdateStatus> {
                override fun onResponse(call: Call<UpdateStatus>, response: Response<UpdateStatus>) {

                    if (response.isSuccessful) {

                        val profileform = response.body()
                        if (profileform != null) {

                            if (profileform.status.equals("true")) {

                                // The OTP request starts only after the profile save is confirmed,
                                // so the OTP screen never opens for an unsaved profile.
                                generateOtpforMobile()


                            } else {
                                val msg = profileform.message
                                if (msg != null) {
                                    toast(this@SPC_CustomerDetails_Activity,CommonUtils(applicationContext, msg))
                                }
                            }
                        } else {
                            if (response.code() >= 400) {
                                try {
                                    val errorString = resources.getString(R.string.pleasetryagain)
                                    val e = response.errorBody()
                                    val s = e?.string()

                                    val errorMessage = JsonParser().parse(s).asJsonObject["message"].asString
                                    toast(this@SPC_CustomerDetails_Activity,CommonUtils(applicationContext, errorMessage))
                                } catch (e: Exception) {
                                    println("message is not avilable")
                                }
                            }
                        }
                    } else {
                        try {
                            // The error body is read as a JSON object and its "message" key is
                            // shown, so {"message":"Email already used"} shows that text. A
                            // missing body, invalid JSON or a missing key falls back to the
                            // generic retry message.
                            val s = response.errorBody()?.string()
                            val errorMessage = JsonParser().parse(s).asJsonObject["message"].asString
                            toast(this@SPC_CustomerDetails_Activity,CommonUtils(applicationContext, errorMessage))
                        } catch (e: Exception) {
                            toast(this@SPC_CustomerDetails_Activity,getString(R.string.pleasetryagain))
                        }
                    }
                }

                // Called for network errors and for responses that cannot be converted, and shows
                // the generic retry message.
                override fun onFailure(call: Call<UpdateStatus>, t: Throwable) {
                    toast(this@SPC_CustomerDetails_Activity,getString(R.string.pleasetryagain))
                }

            })
        }catch (e: Exception){
            // This catch covers only building and enqueueing the request; exceptions thrown later
            // inside the callbacks do not reach it.
            println("address fields are missing")
        }
    }

    /**
     * Runs before onCreate, so the resources used by setContentView and getString already use the
     * chosen language.
     */
    override fun attachBaseContext(newBase: Context?) {

        try {
            // The language code comes from the app's shared preferences and falls back to "en"
            // when none is saved.
            val currentLanguage =
                newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
                    ?.getString(Constants.LANGUAGECHANGE, "en")
            // A saved code such as "hi" becomes Locale("hi"), which ContextUtils.updateLocale
            // applies to the base context.
            val locale = Locale(currentLanguage!!)
            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })
        } catch (e: Exception) {
            println(e.localizedMessage)
        }

    }


}
