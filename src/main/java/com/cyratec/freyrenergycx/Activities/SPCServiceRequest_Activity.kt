/*
 * Collects a service request from a form and posts it to the server, then closes on success. For
 * non-guest users, onCreate prefills name and phone from MyApplication. Each tap on the send
 * button checks the fields in order and marks only the first bad one. It then runs its own check
 * of all conditions and calls submitServiceRequest only when every field passes.
 * submitServiceRequest reads the fields again from the views, adds MyApplication.userEmail, and
 * handles the reply in an asynchronous callback.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.ServiceRequest
import com.cyratec.freyrenergycx.Model.SuccessResponse
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPCServiceRequest_Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.service_request)

        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }


        // Guests start with empty fields. Other users get each field filled only when the stored
        // value is not empty.
        if (MyApplication.userType != Constants.CLIENT_GUEST) {
            if (MyApplication.userName.isNotEmpty())
                findViewById<TextInputEditText>(R.id.name_txt).setText(MyApplication.userName)

            if (MyApplication.userPhone.isNotEmpty())
                findViewById<TextInputEditText>(R.id.mobilenum_txt).setText(MyApplication.userPhone)

        }

        findViewById<Button>(R.id.sendRequest_btn).setOnClickListener {

            try {

                val name = findViewById<TextInputEditText>(R.id.name_txt).text.toString().trim()
                val mobileNumber = findViewById<TextInputEditText>(R.id.mobilenum_txt).text.toString().trim()
                val systemSize = findViewById<TextInputEditText>(R.id.systemsize_txt).text.toString().trim()
                val location = findViewById<TextInputEditText>(R.id.locationtxt).text.toString().trim()
                val issue = findViewById<EditText>(R.id.yourissue_txt).text.toString().trim()

                // This chain only shows errors. Its order decides which single field gets the
                // message and focus, for example name before phone when both are empty.
                if (name.isEmpty()) {

                    findViewById<TextInputEditText>(R.id.name_txt).error = getString(R.string.enterfullname)
                    findViewById<TextInputEditText>(R.id.name_txt).requestFocus()

                } else if (mobileNumber.isEmpty()) {

                    findViewById<TextInputEditText>(R.id.mobilenum_txt).error = getString(R.string.entervalidphonenumber)
                    findViewById<TextInputEditText>(R.id.mobilenum_txt).requestFocus()

                } else if (!Patterns.PHONE.matcher(mobileNumber).matches() || mobileNumber.length < 10) {

                    findViewById<TextInputEditText>(R.id.mobilenum_txt).error =
                        resources.getString(R.string.entervalidphonenumber1)
                    findViewById<TextInputEditText>(R.id.mobilenum_txt).requestFocus()

                } else if (systemSize.isEmpty()) {

                    findViewById<TextInputEditText>(R.id.systemsize_txt).error = getString(R.string.entersystemcapacity)
                    findViewById<TextInputEditText>(R.id.systemsize_txt).requestFocus()

                } else if (location.isEmpty()) {

                    findViewById<TextInputEditText>(R.id.locationtxt).error = getString(R.string.enterlocation)
                    findViewById<TextInputEditText>(R.id.locationtxt).requestFocus()

                } else if (issue.isEmpty()) {

                    findViewById<EditText>(R.id.yourissue_txt).error = getString(R.string.enterissue)
                    findViewById<EditText>(R.id.yourissue_txt).requestFocus()

                }

                // This block decides on its own whether to submit, apart from the error chain
                // above. An empty phone number fails the Patterns.PHONE match here, so an empty
                // mobile field never submits.
                if (name.isNotEmpty()) {

                    if (Patterns.PHONE.matcher(mobileNumber).matches() && mobileNumber.length >= 10) {

                        if (systemSize.isNotEmpty() && location.isNotEmpty() && issue.isNotEmpty()) {

                            // The request is only enqueued here. It reads the views again rather
                            // than taking the values trimmed above.
                            submitServiceRequest()
                            // Disable the button briefly to avoid duplicate submissions
                            it?.apply {
                                // Disabled for 1000 ms. A tap in that second is ignored, but the
                                // button comes back even if the request is still pending.
                                isEnabled = false
                                postDelayed({ isEnabled = true }, 1000)
                            }
                        }
                    }
                }


            } catch (e: Exception) {

                println(e.localizedMessage)
            }
        }

    }

    /**
     * Builds a ServiceRequest in this argument order: name, mobile, MyApplication.userEmail,
     * system size, location and issue, each trimmed. It sends it with MyApplication.token. It
     * checks none of the fields, so the click handler's validation must run first.
     */
    fun submitServiceRequest() {

        val apiInterface = ServiceBuilder.buildService(ApiInterface::class.java)
        apiInterface.sendServiceRequest(
            MyApplication.token, ServiceRequest(
                findViewById<TextInputEditText>(R.id.name_txt).text.toString().trim(),
                findViewById<TextInputEditText>(R.id.mobilenum_txt).text.toString().trim(),
                MyApplication.userEmail,
                findViewById<TextInputEditText>(R.id.systemsize_txt).text.toString().trim(),
                findViewById<TextInputEditText>(R.id.locationtxt).text.toString().trim(),
                findViewById<EditText>(R.id.yourissue_txt).text.toString().trim()
            )
        ).enqueue(object : Callback<SuccessResponse> {
            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {

                if (response.isSuccessful()) {

                    val responseRoot = response.body()
                    if (responseRoot != null) {

                        // Success shows the server message, if any, and closes the form. A status
                        // other than Constants.TRUE shows the message and keeps the user's input
                        // for another try.
                        if (responseRoot.status == Constants.TRUE) {

                            if (responseRoot.message != null)
                                toast(this@SPCServiceRequest_Activity, responseRoot.message!!)

                            finish()

                        } else {

                            if (responseRoot.message != null)
                                toast(this@SPCServiceRequest_Activity, responseRoot.message!!)
                        }
                    }

                }
                else if (response.code() in 400..500) {
                    // The "message" field of the error JSON is shown. If parsing fails for any
                    // reason, message is null and a blank toast of " " appears instead. Codes
                    // outside 2xx and 400–500 show nothing.
                    val message = try {
                        JsonParser().parse(response.errorBody()?.string())
                            .asJsonObject.get("message").asString
                    } catch (e: Exception) {
                        null
                    }
                    toast(this@SPCServiceRequest_Activity, message ?: " ")
                }
            }

            // Network failures leave the form open and show the failure message to the user.
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                toast(this@SPCServiceRequest_Activity, t.localizedMessage ?: " ")


            }
        })

    }

    override fun attachBaseContext(newBase: Context?) {
        try {
            val languagePreference = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            val language = languagePreference?.getString(Constants.LANGUAGECHANGE, "en")!!
            val locale = Locale(language)
            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })
        } catch (e: Exception) {
            println(e.localizedMessage)
        }

    }
}
