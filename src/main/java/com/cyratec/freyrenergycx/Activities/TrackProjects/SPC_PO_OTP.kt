/*
 * Runs a four-box OTP screen whose button is labelled "Verify & Approve" and which is tied to a
 * project id passed in the launching intent. On creation it reads the saved phone number from
 * shared preferences and, if one is present, asks the server to send an OTP. Each single-character
 * box hands focus to the next as it is filled, and the focused box gets the highlighted
 * background. The verify button joins the four boxes into one code and posts it with the phone
 * number and project id. On a "true" status a dialog appears, and its OK button returns result
 * code 1006 to the caller and closes the screen.
 */
package com.cyratec.freyrenergycx.Activities.TrackProjects

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.cyratec.freyrenergycx.Activities.BaseActivity
import com.cyratec.freyrenergycx.Model.MobileNum
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Otp_Response
import com.cyratec.freyrenergycx.Model.Verify_po_Otp
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.CommonUtils

import kotlinx.android.synthetic.main.activity_otpnew.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPC_PO_OTP : BaseActivity() {
    /**
     * Read once in onCreate and then used by both sendOTP and verifyOtp, so every request carries
     * the same number.
     */
    var mobileNum: String? = null
    var value: String?=null

    var res:Int = R.drawable.otp_background

    var prefs: SharedPreferences? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpnew)


        prefs = getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
        // The "" default means a missing preference gives an empty string rather than null, which
        // makes the check below skip the automatic send.
        mobileNum = prefs?.getString(Constants.PHONE_NUMBER,"")

        // With no stored number, no OTP is requested on open. Resend and verify still send
        // whatever value mobileNum holds.
        if(mobileNum.isNullOrEmpty()){ }else{
            sendOTP()
        }

        // The layout is shared with another OTP flow, so the button text is changed here.
        // INVISIBLE hides the image button but keeps its space in the layout.
        findViewById<Button>(R.id.Next_btn).setText("Verify & Approve")
        findViewById<ImageButton>(R.id.imageButton).visibility = View.INVISIBLE

        findViewById<Toolbar>(R.id.toolbar).setTitle("")
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        Glide.with(this).load(R.raw.sunprologo).into(findViewById<ImageView>(R.id.loader));

        // Each focus listener ignores hasFocus, so it runs when a box loses focus as well as when
        // it gains it, and the last call decides which box is highlighted.
        otp_1.setOnFocusChangeListener { v, hasFocus ->
            otp_1.setBackgroundResource(R.drawable.otp_txt_background);
            otp_2.setBackgroundResource(R.drawable.otp_background);
            otp_3.setBackgroundResource(R.drawable.otp_background);
            otp_4.setBackgroundResource(R.drawable.otp_background);
        }

        otp_2.setOnFocusChangeListener { v, hasFocus ->
            otp_1.setBackgroundResource(R.drawable.otp_background)
            otp_2.setBackgroundResource(R.drawable.otp_txt_background)
            otp_3.setBackgroundResource(R.drawable.otp_background)
            otp_4.setBackgroundResource(R.drawable.otp_background)
        }

        otp_3.setOnFocusChangeListener { v, hasFocus ->
            otp_1.setBackgroundResource(R.drawable.otp_background)
            otp_2.setBackgroundResource(R.drawable.otp_background)
            otp_3.setBackgroundResource(R.drawable.otp_txt_background)
            otp_4.setBackgroundResource(R.drawable.otp_background)
        }

        otp_4.setOnFocusChangeListener { v, hasFocus ->
            otp_1.setBackgroundResource(R.drawable.otp_background)
            otp_2.setBackgroundResource(R.drawable.otp_background)
            otp_3.setBackgroundResource(R.drawable.otp_background)
            otp_4.setBackgroundResource(R.drawable.otp_txt_background)
        }

        otp_1.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Focus moves only when a box holds exactly one character. For example, typing "7"
                // into otp_1 moves focus to otp_2, while deleting to empty does not move focus
                // back.
                if (s?.length==1)
                {
                    otp_1.clearFocus()
                    otp_2.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })



        otp_2.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (s?.length==1)
                {
                    otp_2.clearFocus()
                    otp_3.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        otp_3.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (s?.length==1)
                {
                    otp_3.clearFocus()
                    otp_4.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        otp_4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length==1)
                {
                    // There is no fifth box, so once the last digit is entered focus goes to the
                    // verify button.
                    otp_4.requestFocus()
                    Next_btn.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        resendCode_btn.setOnClickListener {

            //--------------------- RESEND CODE  ------------------------//
            otp_1.setText("")
            otp_2.setText("")
            otp_3.setText("")
            otp_4.setText("")

            otp_4.clearFocus()
            otp_1.requestFocus()

        sendOTP()
    }

        Next_btn.setOnClickListener {
            //------ CHECK OTP FIELDS ARE EMPTY OR NOT ------//
            if (otp_1.text.toString().trim() != "" && otp_2.text.toString().trim() != ""
                && otp_3.text.toString().trim() != "" && otp_4.text.toString().trim() != "") {

                // The progress layout shown here is hidden again in both verifyOtp callbacks.
                otpprogressimg_layout.visibility = View.VISIBLE
                verifyOtp()
            } else{
                Toast.makeText(applicationContext, "Please enter valid OTP", Toast.LENGTH_SHORT).show()
            }
        }


    }


    fun sendOTP(){

        val apiservice = ServiceBuilder.buildService(ApiInterface::class.java)
        // The call runs asynchronously and its callbacks only show toasts. Both status branches
        // show the server message unchanged.
        apiservice.sendPoOtp(MobileNum(mobileNum)).enqueue(object : retrofit2.Callback<Otp_Response> {
            override fun onFailure(call: Call<Otp_Response>, t: Throwable) {
                Toast.makeText(applicationContext, "Please try again!!", Toast.LENGTH_LONG).show()

            }

            override fun onResponse(call: Call<Otp_Response>, response: Response<Otp_Response>) {

                val otp_response = response.body()
                // A null body, such as from a non-success HTTP response, produces no message at
                // all.
                if (otp_response != null) {
                    if (otp_response.status == "true"){
                        Toast.makeText(applicationContext, otp_response.message, Toast.LENGTH_LONG).show()
                    }else{
                        Toast.makeText(applicationContext, otp_response.message, Toast.LENGTH_LONG).show()
                    }


                }


            }


        })

    }


    fun verifyOtp(){
        // The value is null if the launching intent did not supply the extra, and it is sent as
        // is.
        val projectId = intent.getStringExtra(Constants.PROJECTID)

        val apiservice = ServiceBuilder.buildService(ApiInterface::class.java)
        // The code is built in box order, so boxes holding "1", "2", "3" and "4" are sent as
        // "1234".
        apiservice.VerifyPoOtp(Verify_po_Otp(mobileNum,(otp_1.text.toString().trim()+otp_2.text.toString().trim()+otp_3.text.toString().trim()+otp_4.text.toString().trim()),projectId))
            .enqueue(object : retrofit2.Callback<Otp_Response> {
            override fun onFailure(call: Call<Otp_Response>, t: Throwable) {
                otpprogressimg_layout.visibility = View.GONE
                Toast.makeText(applicationContext, "Please try again!!", Toast.LENGTH_LONG).show()
            }
            override fun onResponse(call: Call<Otp_Response>, response: Response<Otp_Response>) {
                val otp_response = response.body()
                // Progress is hidden before the null check, so even a null body stops the loader.
                otpprogressimg_layout.visibility = View.GONE

                if (otp_response != null) {
                    if (otp_response.status == "true"){
                        // Unlike sendOTP, the message shown here is passed through CommonUtils
                        // first.
                        Toast.makeText(applicationContext, CommonUtils(applicationContext,otp_response.message), Toast.LENGTH_LONG).show()

                        showSuccessPopup()
                        // The boxes are cleared on both outcomes, so a retry starts again from
                        // otp_1.
                        clearTheOtpFields()
                    }else{
                        Toast.makeText(applicationContext, CommonUtils(applicationContext,otp_response.message), Toast.LENGTH_LONG).show()

                        clearTheOtpFields()

                    }
                }
            }
        })

    }


    fun showSuccessPopup(){
        //------------ SHOWING SUCCESS POPUP -------------//
        val inflater = LayoutInflater.from(this)
        val dialogLayout = inflater.inflate(R.layout.po_success_layout, null)
        val builder = AlertDialog.Builder(this)

        builder.setView(dialogLayout)
        // show() builds and displays the dialog at once, and the window background is made
        // transparent afterward so only the inflated layout is visible.
        val alertDialog = builder.show()
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Only outside touches are blocked. The dialog is still cancelable by default, so the back
        // key can close it without setting a result.
        alertDialog.setCanceledOnTouchOutside(false)

        val ok_btn         = dialogLayout.findViewById<RelativeLayout>(R.id.po_ok_btn)

        ok_btn.setOnClickListener {
            try {
                alertDialog.dismiss()
                val intent = Intent()
                intent.putExtra("goback","goback")
                // The caller receives code 1006 with the "goback" extra only through this OK
                // button. Leaving by the toolbar instead finishes the screen without a result.
                setResult(1006,intent)
                finish()
            } catch (e: Exception) {
                println(e.localizedMessage)
            }
        }

    }
    /**
     * Runs the same clearing and refocusing steps as the resend button, but without requesting a
     * new OTP.
     */
    fun clearTheOtpFields(){
        otp_1.setText("")
        otp_2.setText("")
        otp_3.setText("")
        otp_4.setText("")

        otp_4.clearFocus()
        otp_1.requestFocus()
    }

}
