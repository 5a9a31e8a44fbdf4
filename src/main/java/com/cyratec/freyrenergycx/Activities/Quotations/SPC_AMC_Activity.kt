/*
 * Lets a signed-in user fill in and submit a request form for AMC service. onCreate calls
 * getUserProfile, which shows a loading layout, fetches the profile with MyApplication.token and
 * fills in the name, email, phone and address fields. It also stores the name, email and phone in
 * MyApplication. The register button checks the fields in a fixed order and stops at the first
 * failure. Only when the terms checkbox is ticked does it call submitTheAmcForm, which reads the
 * fields again and posts them. Both network calls are asynchronous Retrofit callbacks that update
 * this activity's views.
 */
package com.cyratec.freyrenergycx.Activities.Quotations

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.cyratec.freyrenergycx.Activities.BaseActivity
import com.cyratec.freyrenergycx.Activities.SPC_Privacy_Activity
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.AMCFormInput
import com.cyratec.freyrenergycx.Model.AMCOutPut
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Profile
import com.cyratec.freyrenergycx.Model.ProfileData
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPC_AMC_Activity : BaseActivity(){
    /**
     * Set only when a profile response carries data, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profileData: ProfileData
   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amc)
       Glide.with((this)).load(R.raw.sunprologo).into(findViewById<ImageView>(R.id.loader))
       // Called before the listeners are attached, and the response can arrive at any time, so the
       // filled-in values may overwrite text the user has already typed.
       getUserProfile()
        findViewById<ImageView>(R.id.amc_closecp_btn).setOnClickListener {
            finish()
        }
       findViewById<TextView>(R.id.amc_termsconditionstxt).setOnClickListener {
           val intent = Intent(applicationContext, SPC_Privacy_Activity::class.java)
           startActivity(intent)
       }
       // Checks run top to bottom, and each failing one returns from the listener, so only the
       // first problem is reported. Earlier checks set an inline error and focus the field, while
       // the phone-pattern check further down shows a toast.
       findViewById<Button>(R.id.btn_amcRegister).setOnClickListener {
           try {
               val amcname=findViewById<TextInputEditText>(R.id.amc_fullName_txt).text.toString().trim()
               val amcEmail=findViewById<TextInputEditText>(R.id.amc_email_txt).text.toString().trim()
               val  amcPhone=findViewById<TextInputEditText>(R.id.amc_register_mobile_txt).text.toString().trim()
               val amcSystemSize=findViewById<TextInputEditText>(R.id.amc_systemsize_txt).text.toString().trim()
               val amcAddress=findViewById<TextInputEditText>(R.id.amc_address_txt).text.toString().trim()
               // Untrimmed phone text, used for the length checks
               val amcPhone1=findViewById<TextInputEditText>(R.id.amc_register_mobile_txt).text.toString()
               if (amcname.isEmpty()){
                   findViewById<TextInputEditText>(R.id.amc_fullName_txt).error = getString(R.string.enteryourname)
                   findViewById<TextInputEditText>(R.id.amc_fullName_txt).requestFocus()
                   return@setOnClickListener
               }
               if (amcEmail.isEmpty()){
                   findViewById<TextInputEditText>(R.id.amc_email_txt).error = getString(R.string.emailrequired)
                   findViewById<TextInputEditText>(R.id.amc_email_txt).requestFocus()
                   return@setOnClickListener
               }

               if (!amcEmail.isEmpty()){
                   if (!Patterns.EMAIL_ADDRESS.matcher(amcEmail).matches()) {
                       findViewById<TextInputEditText>(R.id.amc_email_txt).error = getString(R.string.entervalidmailid)
                       findViewById<TextInputEditText>(R.id.amc_email_txt).requestFocus()
                       return@setOnClickListener
                   }
               }
               if (amcPhone.isEmpty()){
                   findViewById<TextInputEditText>(R.id.amc_register_mobile_txt).error = getString(R.string.entervalidphonenumber)
                   findViewById<TextInputEditText>(R.id.amc_register_mobile_txt).requestFocus()
                   return@setOnClickListener
               }
               if (amcSystemSize.isEmpty()){
                   findViewById<TextInputEditText>(R.id.amc_systemsize_txt).error = getString(R.string.entervalidsystemsize)
                   findViewById<TextInputEditText>(R.id.amc_systemsize_txt).requestFocus()
                   return@setOnClickListener
               }

               if (!amcPhone.isEmpty()){
                   // Shows an inline error only for text that looks like a phone number yet is
                   // under 10 characters, such as "98765" (5). Text that fails the phone pattern,
                   // such as "abc", passes this check and is caught by the toast check below. The
                   // length is measured on the untrimmed text, so surrounding spaces count toward
                   // it.
                   if (Patterns.PHONE.matcher(amcPhone).matches() && amcPhone1.length< 10){
                       findViewById<TextInputEditText>(R.id.amc_register_mobile_txt).error = resources.getString(R.string.entervalidphonenumber1)
                       findViewById<TextInputEditText>(R.id.amc_register_mobile_txt).requestFocus()
                       return@setOnClickListener
                   }
               }
               if (amcAddress.isEmpty()){
                   findViewById<TextInputEditText>(R.id.amc_address_txt).error = getString(R.string.addressrequired)
                   findViewById<TextInputEditText>(R.id.amc_address_txt).requestFocus()
                   return@setOnClickListener
               }
              if (!amcname.isEmpty()){
                  // Because an empty name has already returned above, this branch always runs: the
                  // phone must match Patterns.PHONE and be at least 10 characters untrimmed, or a
                  // toast is shown.
                  if (!Patterns.PHONE.matcher(amcPhone1).matches() || amcPhone1.length< 10){
                      toast(this, getString(R.string.entervalidphonenumber1))
                      return@setOnClickListener
                  }
              }
               else
               {
                   toast(this, getString(R.string.enteryourname))
                   return@setOnClickListener
               }
              if (amcEmail.isEmpty()){
                   toast(this, getString(R.string.entervalidmailid))
                   return@setOnClickListener
              }
              if (amcSystemSize.isEmpty()){
                   toast(this, getString(R.string.entervalidsystemsize))
                   return@setOnClickListener
              }
              if (amcAddress.isEmpty()){
                   toast(this, getString(R.string.selectaddress))
                   return@setOnClickListener
              }
              // Submission needs the terms checkbox, and the same checked state is sent in the
              // request.
              if (findViewById<AppCompatCheckBox>(R.id.amc_termscandsCheckbox).isChecked){
                 submitTheAmcForm()

              }
               else {
                   toast(this, getString(R.string.amc_agree_priviacy))
              }
           }
           catch (ex : Exception){
               // Any exception thrown by the checks is only printed to standard output, and the
               // user sees no message.
               println(ex.localizedMessage)

           }
       }

    }
    /**
     * The loading layout stays visible until either callback hides it.
     */
    fun getUserProfile(){
        findViewById<View>(R.id.amcFormImg_layout).visibility = View.VISIBLE
        ServiceBuilder.buildService(ApiInterface::class.java).getUserProfileData(MyApplication.token).enqueue(object :
            Callback<Profile> {override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
            findViewById<View>(R.id.amcFormImg_layout).visibility = View.GONE
            val body = response.body()
            if (body != null){
                // Only a status that equals the string "true" fills in the form.
                if (body.status.equals("true")){
                    if (body.data != null){
                        profileData = body.data!!
                        if (profileData != null) {
                            // A null profile field becomes a single space, which becomes empty
                            // once trimmed, so that field still fails validation until the user
                            // fills it in.
                            findViewById<TextInputEditText>(R.id.amc_fullName_txt).setText(if (profileData.name != null) profileData.name else " ")
                            MyApplication.userName = if (profileData.name != null) profileData.name.toString() else " "
                            findViewById<TextInputEditText>(R.id.amc_email_txt).setText(if (profileData.email != null) profileData.email else " ")
                            MyApplication.userEmail = if (profileData.email != null) profileData.email.toString() else " "
                            findViewById<TextInputEditText>(R.id.amc_register_mobile_txt).setText(if (profileData.phone != null) profileData.phone else " ")
                            MyApplication.userPhone = if (profileData.phone != null) profileData.phone.toString() else " "
                            // The address is only put into the form and is not stored in
                            // MyApplication.
                            findViewById<TextInputEditText>(R.id.amc_address_txt).setText(if (profileData.address != null) profileData.address else " ")
                        }}}}}
            // On failure only the loader is hidden, and the fields stay as they are for manual
            // entry.
            override fun onFailure(call: Call<Profile>, t: Throwable) {
                findViewById<View>(R.id.amcFormImg_layout).visibility = View.GONE
            }

        })
    }
    /**
     * Reads the fields again at send time, trims them and passes them to AMCFormInput by position:
     * name, email, phone, system size, address and then the consent flag.
     */
    fun submitTheAmcForm() {
        val amcApi = ServiceBuilder.buildService(ApiInterface::class.java)
        amcApi.submitAmcform(MyApplication.token,
                AMCFormInput(
                        findViewById<TextInputEditText>(R.id.amc_fullName_txt).text.toString().trim(),
                        findViewById<TextInputEditText>(R.id.amc_email_txt).text.toString().trim(),
                        findViewById<TextInputEditText>(R.id.amc_register_mobile_txt).text.toString().trim(),
                        findViewById<TextInputEditText>(R.id.amc_systemsize_txt).text.toString().trim(),
                        findViewById<TextInputEditText>(R.id.amc_address_txt).text.toString().trim(),
                        findViewById<AppCompatCheckBox>(R.id.amc_termscandsCheckbox).isChecked,


                ))
            .enqueue(object : Callback<AMCOutPut> {
                override fun onResponse(call: Call<AMCOutPut>, response: Response<AMCOutPut>) {
                    val body = response.body()
                    if (body != null){
                        // On success the activity finishes first and the toast then uses the
                        // application context, so the server message still shows after the screen
                        // closes. On a false status the screen stays open with the message. A null
                        // body, as from an HTTP error status, shows nothing.
                        if (body.status == true){
                            finish()
                            Toast.makeText(applicationContext, body.message, Toast.LENGTH_SHORT).show()
                        }
                        else {
                            Toast.makeText(applicationContext, body.message, Toast.LENGTH_SHORT).show()
                        }

                    }

                }

                // A network or conversion failure shows the throwable's text as a toast.
                override fun onFailure(call: Call<AMCOutPut>, t: Throwable) {
                    Toast.makeText(applicationContext, t.toString(), Toast.LENGTH_SHORT).show()

                }
            })
    }
}
