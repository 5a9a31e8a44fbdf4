/*
 * Drives a four-box one-time-code screen: the user types one digit per box, focus moves from box
 * to box, and Next joins the digits and sends them with the mobile number from the launching
 * intent. The "value" extra set by the caller decides what a successful check leads to. For
 * "quicOTP" the session token and profile fields are saved, the device's push token is registered
 * and the user's projects are fetched before the home screen opens. For "mobilenum" the number and
 * code go on to the password-setting screen, and for "registration" a success screen opens.
 * Network calls run through Retrofit callbacks, which share the preferences, the MyApplication
 * fields and the otpprogressimg_layout overlay.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.DB.User
import com.cyratec.freyrenergycx.DB.UserDatabase
import com.cyratec.freyrenergycx.Model.Instaled_input
import com.cyratec.freyrenergycx.Model.InverterResponse
import com.cyratec.freyrenergycx.Model.MobileNum
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Otp_Response
import com.cyratec.freyrenergycx.Model.RegisterDeviceInput
import com.cyratec.freyrenergycx.Model.TrackProjects
import com.cyratec.freyrenergycx.Model.Verify_Otp
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import com.cyratec.freyrenergycx.Utils.CommonUtils

import java.util.Locale

import kotlinx.android.synthetic.main.activity_otpnew.*
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPC_OTP_Activity : BaseActivity() {

    /**
     * Delay in milliseconds between a successful project fetch and opening the home screen, so
     * 3000 keeps the loader visible for three seconds.
     */
    private val SPLASH_TIME_OUT: Long = 3000L
    /**
     * Filled by the database query started in onCreate. addUserToDataBase reads it to decide
     * whether to store a new row, so that query has to finish first.
     */
    lateinit var myUserList: List<User>
    var res = R.drawable.otp_background
    var prefs: SharedPreferences? = null
    /**
     * Flow selector from the launching intent. It is compared with equals, so a null value matches
     * none of the three flows.
     */
    var value:String?=null
    var mobileNum:String?=null
    /**
     * Set by getUserProjects from the ValidateResponse split of the project response, then copied
     * into MyApplication before navigation.
     */
    var instaledProjects = ArrayList<Instaled_input>()
    var inProgressProjects = ArrayList<Instaled_input>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpnew)
        prefs=getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
        value=intent.getStringExtra("value")
        mobileNum= intent.getStringExtra("mobilenum")
        imageButton.visibility=View.INVISIBLE
        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        Glide
            .with(this)
            .load(R.raw.sunprologo)
            .into(findViewById<View>(R.id.loader) as ImageView)


        // If a user row is already stored, its token and name are loaded and the project fetch
        // starts at once. A returning user therefore goes on to the home screen without entering a
        // code.
        launch {
            val user = UserDatabase(this@SPC_OTP_Activity).getUserDao().getAllUsers()
            myUserList = user
            if (myUserList.size > 0) {
                MyApplication.token = myUserList.get(0).jwtToken
                MyApplication.userName = myUserList.get(0).userName
                getUserProjects()
            }
        }

        // The focus listeners ignore hasFocus. Whichever box fires gets the highlighted background
        // and the other three get the plain one, so the final look depends on which listener runs
        // last.
        otp_1.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            otp_1.setBackgroundResource(R.drawable.otp_txt_background)
            otp_2.setBackgroundResource(R.drawable.otp_background)
            otp_3.setBackgroundResource(R.drawable.otp_background)
            otp_4.setBackgroundResource(R.drawable.otp_background)
        }

        otp_2.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            otp_1.setBackgroundResource(R.drawable.otp_background)
            otp_2.setBackgroundResource(R.drawable.otp_txt_background)
            otp_3.setBackgroundResource(R.drawable.otp_background)
            otp_4.setBackgroundResource(R.drawable.otp_background)
        }

        otp_3.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            otp_1.setBackgroundResource(R.drawable.otp_background)
            otp_2.setBackgroundResource(R.drawable.otp_background)
            otp_3.setBackgroundResource(R.drawable.otp_txt_background)
            otp_4.setBackgroundResource(R.drawable.otp_background)
        }

        otp_4.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            otp_1.setBackgroundResource(R.drawable.otp_background)
            otp_2.setBackgroundResource(R.drawable.otp_background)
            otp_3.setBackgroundResource(R.drawable.otp_background)
            otp_4.setBackgroundResource(R.drawable.otp_txt_background)
        }

        // Auto-advance: once a box holds exactly one character, focus moves to the next box.
        // Deleting back to empty does not move focus backwards.
        otp_1.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length == 1) {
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
                if (s?.length == 1) {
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
                if (s?.length == 1) {
                    otp_3.clearFocus()
                    otp_4.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        otp_4.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // After the last box is filled, focus goes to the Next button. The code is only
                // sent when Next is pressed.
                if (s?.length == 1) {
                    otp_4.requestFocus()
                    Next_btn.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Clearing the boxes fires their watchers with length 0, which do not move focus. Focus is
        // therefore put back on the first box explicitly before a new code is requested.
        resendCode_btn.setOnClickListener{
            otp_1.setText("")
            otp_2.setText("")
            otp_3.setText("")
            otp_4.setText("")
            otp_4.clearFocus()
            otp_1.requestFocus()
            sendOTP()
        }

        // All three recognised flows call the same verification, and the branching on value
        // happens inside the verifyOtp callback. The overlay is shown here and hidden again by the
        // callbacks.
        Next_btn.setOnClickListener {
            otpprogressimg_layout.visibility=View.VISIBLE
            if(value.equals("quicOTP")) {
                verifyOtp()
            }else if(value.equals("mobilenum")){
                verifyOtp()
            }else if(value.equals("registration")){
                verifyOtp()
            }
        }
    }

    /**
     * Sends the typed code for mobileNum and routes to the next step according to value.
     */
    fun verifyOtp() {
        val request = ServiceBuilder.buildService(ApiInterface::class.java)
        // Concatenates the trimmed box texts in order: boxes 4, 0, 7, 2 give "4072". An empty box
        // just shortens the string, because no length check is made.
        val otp=otp_1.text.toString().trim()+otp_2.text.toString().trim()+otp_3.text.toString().trim()+otp_4.text.toString().trim()
        // The call is asynchronous. onFailure covers transport errors and onResponse covers every
        // HTTP reply. A non-2xx reply has a null body and ends in the "Please try again!!" branch.
        request.VerifyOtp(Verify_Otp(mobileNum,otp)).enqueue(object :
            Callback<Otp_Response> {
            override fun onFailure(call: Call<Otp_Response>, t: Throwable) {
                otpprogressimg_layout.visibility=View.GONE
                Toast.makeText(applicationContext, "Please try again!!",Toast.LENGTH_LONG).show()
            }

            override fun onResponse(
                call: Call<Otp_Response>,
                response: Response<Otp_Response>
            ) {
                val response1 = response.body()
                if (response1!=null) {
                    val status= response1.status
                    // status is compared with the string "true", not with a boolean.
                    if(status=="true"){
                        if(value.equals("quicOTP")) {
                            // addUserToDataBase writes inside a coroutine, so the row may be
                            // stored after the lines below have run.
                            addUserToDataBase(response1)
                            val data= response1.data
                            // The flag is a string. IS_SHOWN is chosen only when it is neither
                            // null nor the literal text "null", so a missing data object, a
                            // missing field and "null" all give IS_NOTSHOWN.
                            val isShown =
                                if(data?.whatsappMessageEnabled != "null"){
                                    if (data?.whatsappMessageEnabled!=null) {
                                        Constants.IS_SHOWN
                                    }else{
                                        Constants.IS_NOTSHOWN
                                    }
                                }else{
                                    Constants.IS_NOTSHOWN
                                }
                            // Each edit block is committed with apply on the editor, which writes
                            // the values asynchronously.
                            prefs?.edit()?.apply(){
                                putString(Constants.IS_MOBILENUMVERIFIED,data?.mobileVerified)
                                putString(Constants.USER_ID,data?.id)
                                putString(Constants.WHATSAPP_STATUS,isShown)
                                putString(Constants.PHONE_NUMBER,data?.phone)

                            }?.apply()
                            // If data or its token is null, toString yields the text "null", and
                            // that becomes the token.
                            MyApplication.token = data?.token.toString()
                            MyApplication.userName = data?.name ?: " "
                            // Both device registration and the project fetch read
                            // MyApplication.token, which is why it is set just before them.
                            registerTheDevice()
                            getUserProjects()
                        }else if(value.equals("mobilenum")){
                            val intent = Intent(applicationContext, SPC_Newsetpwd_Activity::class.java)
                            intent.putExtra("mobilenum",mobileNum)
                            intent.putExtra("otp",otp_1.text.toString().trim()+otp_2.text.toString().trim()+otp_3.text.toString().trim()+otp_4.text.toString().trim())
                            // Forwards the original flow extra so the password screen knows which
                            // flow it belongs to.
                            intent.putExtra("value",this@SPC_OTP_Activity.intent.getStringExtra("value"))
                            startActivity(intent)
                            otpprogressimg_layout.visibility=View.GONE
                        }else if(value.equals("registration")){
                            val intent = Intent(this@SPC_OTP_Activity, SPC_Registersuccess_Activity::class.java)
                            startActivity(intent)
                            otpprogressimg_layout.visibility=View.GONE
                        }

                    }else{
                        // On a rejected code, the server message is passed through CommonUtils for
                        // display and all boxes are reset so the user retypes from the first one.
                        otpprogressimg_layout.visibility=View.GONE
                        Toast.makeText(applicationContext, CommonUtils(applicationContext,response1.message),Toast.LENGTH_LONG).show()
                        otp_1.setText("")
                        otp_2.setText("")
                        otp_3.setText("")
                        otp_4.setText("")
                        otp_4.clearFocus()
                        otp_1.requestFocus()
                    }
                } else {
                    // A null body, which includes HTTP error replies, is treated like a transport
                    // failure.
                    otpprogressimg_layout.visibility=View.GONE
                    Toast.makeText(applicationContext, "Please try again!!",Toast.LENGTH_LONG).show()
                }
            }
        })
        }

    /**
     * Fetches the project list with the current token. It is called from onCreate for a stored
     * user and after a successful quicOTP check.
     */
    fun  getUserProjects(){
        val request = ServiceBuilder.buildService(ApiInterface::class.java)
        request.getTrackProjectsList(MyApplication.token)
            .enqueue(object : Callback<TrackProjects> {
                override fun onResponse(
                    call: Call<TrackProjects>,
                    response: Response<TrackProjects>
                ) {

                    val projectsList = response.body()
                    if (projectsList != null) {
                        val validateResponse = ValidateResponse()
                        // ValidateResponse splits the response into installed projects and
                        // projects still under review.
                        instaledProjects = validateResponse.returnProjectList(projectsList)
                        inProgressProjects = validateResponse.returnInReviewProjectList(projectsList)
                        // Navigation waits SPLASH_TIME_OUT with the overlay still showing. The
                        // logged-in and registered flags are written before the branch, so both
                        // outcomes keep them.
                        Handler().postDelayed({
                            otpprogressimg_layout.visibility = View.GONE
                            prefs?.edit()?.apply() {
                                putBoolean(Constants.ISLOGEDIN, true)
                                putBoolean(Constants.ISREGISTERED, true)
                            }?.apply()
                            // With at least one installed project, the user type is "Project", the
                            // rate-us counter is reset to 0 and both lists go to MyApplication.
                            if (instaledProjects.size > 0) {
                                prefs?.edit()?.apply() {
                                    putBoolean(Constants.ISUSERHAVINGPROJECTS, true)
                                    putInt(Constants.RATEUS_COUNT, 0)
                                }?.apply()
                                MyApplication.userType = "Project"

                                MyApplication.installedProjects = instaledProjects
                                MyApplication.inReviewProjects = inProgressProjects


                                val intent =
                                    Intent(applicationContext, SPC_Home_Activity::class.java)
                                startActivity(intent)

                            } else {
                                // Without installed projects, the user type is "user" and only the
                                // in-review list is copied. MyApplication.installedProjects is not
                                // assigned on this path.
                                prefs?.edit()?.apply() {
                                    putBoolean(Constants.ISUSERHAVINGPROJECTS, false)
                                }?.apply()
                                MyApplication.userType = "user"
                                MyApplication.inReviewProjects = inProgressProjects
                                val intent =
                                    Intent(applicationContext, SPC_Home_Activity::class.java)
                                startActivity(intent)
                            }

                        }, SPLASH_TIME_OUT)
                    } else {
                        // A null body, including any HTTP error reply, only hides the overlay and
                        // shows no message.
                        otpprogressimg_layout.visibility = View.GONE
                    }

                }

                // Transport failure: the overlay is hidden and no navigation happens.
                override fun onFailure(call: Call<TrackProjects>, t: Throwable) {
                    otpprogressimg_layout.visibility = View.GONE
                    Toast.makeText(applicationContext, "Please try again!!",Toast.LENGTH_LONG).show()
                }
            })
    }

    /**
     * Asks the server to send a new code to mobileNum. Both status outcomes show the server's
     * message, a null body shows nothing, and only transport failures show the retry toast.
     */
    fun sendOTP() {
        val request = ServiceBuilder.buildService(ApiInterface::class.java)
        request.sendOtptoMobile(MobileNum(mobileNum)).enqueue(object :
            Callback<Otp_Response> {
            override fun onFailure(call: Call<Otp_Response>, t: Throwable) {
                Toast.makeText(applicationContext, "Please try again!!",Toast.LENGTH_LONG).show()
            }

            override fun onResponse(
                call: Call<Otp_Response>,
                response: Response<Otp_Response>
            ) {
                val response1 = response.body()
                if (response1 != null) {
                    if(response1.status=="true"){
                        Toast.makeText(applicationContext, response1.message,Toast.LENGTH_LONG).show()
                    }else{
                        Toast.makeText(applicationContext, response1.message,Toast.LENGTH_LONG).show()
                    }

                }
            }


        })
    }
    /**
     * Gets the Firebase instance token and pairs it with the device's ANDROID_ID. Both are passed
     * to registerDeviceIntoService only when both are non-null; a failed token task is only
     * logged.
     */
    fun registerTheDevice() {
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w(toString(), "getInstanceId failed", task.exception)
                    return@OnCompleteListener
                }

                // Get new Instance ID token
                val token = task.result?.token
                // ANDROID_ID comes from the secure settings provider and can be null, which the
                // check below guards against.
                val deviceId: String? = Settings.Secure.getString(
                    applicationContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID
                )

                // Log the token
                val msg = getString(R.string.msg_token_fmt, token)
                Log.d(toString(), msg)
                if (token != null && deviceId != null) {
                    registerDeviceIntoService(token, deviceId)
                }
            })
    }
    /**
     * Registers the push token and device id under the "customer" type, authorised by the session
     * token.
     */
    fun registerDeviceIntoService(deviceToken: String, deviceId: String) {
        val request = ServiceBuilder.buildService(ApiInterface::class.java)
        request.registerTheDeviceToken(
            MyApplication.token,
            RegisterDeviceInput("customer", deviceId, deviceToken)
        )
            .enqueue(object : Callback<InverterResponse> {
                override fun onResponse(
                    call: Call<InverterResponse>,
                    response: Response<InverterResponse>
                ) {
                    // Only a 2xx reply whose body has status "true" stores anything; any other
                    // reply leaves the stored token and id unchanged.
                    val resBody = response.isSuccessful
                    if (resBody) {
                        val body = response.body()
                        if (body != null) {
                            val response = response.body()
                            if (response?.status == "true") {
                                // commit writes synchronously inside the block, so no trailing
                                // apply is needed. The same values are then mirrored into
                                // MyApplication for in-process use.
                                prefs?.edit()?.apply() {
                                    putString(Constants.DEVICE_ID, deviceId)
                                    putString(Constants.FCMTOCKEN, deviceToken)
                                    commit()
                                }
                                MyApplication.FCM_TOKEN = deviceToken
                                MyApplication.DEVICE_ID = deviceId
                            }
                        }
                    } else {
                        val statusCode = response.code()
                        // For 4xx and 5xx replies, the error body is parsed as JSON and its
                        // "message" field is read. A non-JSON body, an empty one or a missing
                        // field throws, and the catch logs it. Codes between 300 and 399 fall
                        // through with no action.
                        if (statusCode >= 400) {
                            try {
                                val res: ResponseBody? = response.errorBody()
                                // string() consumes the error body, so it can be read only once.
                                val resString = res?.string()
                                val parser = JsonParser()
                                val jsonObject = parser.parse(resString).asJsonObject
                                val errorMessage = jsonObject.get("message").asString
                            } catch (e: Exception) {
                                Log.w(toString(), "register device error body unreadable", e)
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<InverterResponse>, t: Throwable) {

                }
            })
    }

    /**
     * Stores one User row built from the verify response, but only when myUserList is empty, so an
     * existing row is never duplicated. Token and name pass through toString, so a null value is
     * stored as the text "null".
     */
    fun addUserToDataBase(response11: Otp_Response) {
        launch {
            if (myUserList.isEmpty()) {
                val user = User(
                    "",
                    "",
                    response11.data?.token.toString(),
                    response11.data?.name.toString(),
                    true,
                    false
                )
                UserDatabase(this@SPC_OTP_Activity).getUserDao().addUser(user)
            }
        }
    }

    /**
     * Wraps the base context with the locale saved under LANGUAGECHANGE, defaulting to "en",
     * before the activity attaches it. Any exception, including a null preferences object hitting
     * the non-null assertion, is only printed, and then super.attachBaseContext is not reached.
     */
    override fun attachBaseContext(newBase: Context?) {
        try {
            val preferences= newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            val lang= preferences?.getString(Constants.LANGUAGECHANGE,"en")
            val locale=Locale((lang!!))
            val context = newBase?.let { ContextUtils.updateLocale(it, locale) }
            super.attachBaseContext(context)
        }catch (e:Exception){
            println(e.localizedMessage)
        }

    }

}
