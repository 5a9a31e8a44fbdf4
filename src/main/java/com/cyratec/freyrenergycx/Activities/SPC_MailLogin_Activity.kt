/*
 * Signs a user in with either an email address or a mobile number plus a password, chosen by
 * MyApplication.loginwith, which onStart copies into type each time the screen appears. A login
 * tap checks the fields and their format, then startLoginProcess posts the credentials through
 * Retrofit. On a "true" status it saves a user row in the local database, profile values in shared
 * preferences, and the token and name in MyApplication. It then registers the Firebase instance
 * token and fetches the user's projects. getUserProjects, which onCreate also calls when a stored
 * user exists, sorts the projects, sets the login flags and opens SPC_Home_Activity after a delay.
 * The progress overlay shown when login starts is hidden on each error path and before leaving.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.InputType
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.DB.User
import com.cyratec.freyrenergycx.DB.UserDatabase
import com.cyratec.freyrenergycx.Model.Instaled_input
import com.cyratec.freyrenergycx.Model.InverterResponse
import com.cyratec.freyrenergycx.Model.LoginResponse
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.RegisterDeviceInput
import com.cyratec.freyrenergycx.Model.TrackProjects
import com.cyratec.freyrenergycx.Model.UserData
import com.cyratec.freyrenergycx.Model.UserData1
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import com.cyratec.freyrenergycx.Utils.CommonUtils
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import dmax.dialog.SpotsDialog

import java.util.Locale

import kotlinx.android.synthetic.main.spc_emailloginnew.*
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Calls launch with no receiver, so BaseActivity must provide the coroutine scope that the
 * database work here runs in.
 */
class SPC_MailLogin_Activity : BaseActivity() {
    private var PRIVATE_MODE: Int = 0
    lateinit var dialog                : SpotsDialog
    /**
     * Null until onCreate assigns it; every write goes through ?., so with a null prefs the values
     * are skipped without any error.
     */
    var prefs                           : SharedPreferences? = null
    /**
     * Assigned only by the coroutine started in onCreate. addUserToDataBase reads it, so as a
     * lateinit property it must be assigned first or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myUserList             : List<User>
    /**
     * Compared with Constants.USER_EMAIL and Constants.USER_MOBILE to pick the hint, keyboard,
     * format check and endpoint. Any other value, null included, means a login tap stops after the
     * empty-field checks.
     */
    var type                            :String? = null
    private val PREF_NAME               = "alpinecode"

    /**
     * Both lists are replaced whole in getUserProjects and then handed on to MyApplication.
     */
    var instaledProjects = ArrayList<Instaled_input>()
    var inProgressProjects = ArrayList<Instaled_input>()


    companion object{
        private val TAG         = "MailLogin"
    }

    /**
     * Milliseconds the overlay stays up after projects arrive and before the home screen opens,
     * here 3000 ms, which is 3 seconds.
     */
    private val SPLASH_TIME_OUT : Long = 3000
    var validateResponse = ValidateResponse()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.spc_emailloginnew)

        // Opens the app-wide preferences file named in MyApplication, the same file
        // attachBaseContext reads the language code from.
        prefs = getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)

        dialog = SpotsDialog(this, "Please wait...",R.style.Custom)





        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }


        // If a user row is already stored, the token and name come from the first row only (index
        // 0) and projects are fetched at once, so a returning user reaches home without typing
        // credentials.
        launch {
            val userDao = UserDatabase.invoke(this@SPC_MailLogin_Activity).getUserDao()
            myUserList = userDao.getAllUsers()

            if (myUserList.isNotEmpty()){
                MyApplication.token = myUserList.get(0).jwtToken
                MyApplication.userName = myUserList.get(0).userName
                getUserProjects()
            }
        }

        Glide.with(this).load(R.raw.sunprologo).into(loader)

        login.setOnClickListener {


            if (MyApplication().isInternetAvailable(this)) {

                // Both values are trimmed. The checks run in order, identifier first and then
                // password; each shows an error on its field and returns before any network call.
                val user_email_mobile_number = email_mb_txt.text.toString().trim()
                val user_password = login_password_txt.text.toString().trim()

                if (user_email_mobile_number.isEmpty()){
                    if (type == Constants.USER_EMAIL) {
                        email_mb_txt.setError(resources.getString(R.string.emailrequired))
                    }
                    else{
                        email_mb_txt.setError(resources.getString(R.string.mobilenumberrequired))
                    }
                    email_mb_txt.requestFocus()
                    return@setOnClickListener
                }

                else if (user_password.isEmpty()){
                    login_password_txt.setError(resources.getString(R.string.passwordrequired))
                    login_password_txt.requestFocus()
                    return@setOnClickListener
                }
                else{
                    // Reached only when both fields are non-empty. It disables the tapped view for
                    // 1000 ms to absorb double taps, even if the format check below then rejects
                    // the input.
                    it?.apply {
                        // disable the button
                        setEnabled(false)
                        // enable the button after 1 sec
                        postDelayed(Runnable { setEnabled(true) }, 1000)
                    }
                }

                // Email mode uses Patterns.EMAIL_ADDRESS. Mobile mode needs a Patterns.PHONE match
                // on the untrimmed text and at least 10 characters after trimming, so "123456789"
                // (9 digits) gets the invalid-mobile toast.
                if (type == Constants.USER_EMAIL) {
                    // Check For Email Validations
                    if (Patterns.EMAIL_ADDRESS.matcher(email_mb_txt.text.toString().trim()).matches()) {
                        startLoginProcess()
                    } else {
                        toast(this, resources.getString(R.string.invalidemail))
                    }
                }
                else if (type == Constants.USER_MOBILE) {
                    // Check For Mobile Validations
                    if (Patterns.PHONE.matcher(email_mb_txt.text.toString()).matches() && email_mb_txt.text.toString().trim().length >= 10 ) {
                        startLoginProcess()
                    } else {
                        toast(this, resources.getString(R.string.invalidmobile))
                    }
                }



            }
            else{
                toast(this,"Internet not available")
            }
        }

        // Opens the OTP screen with the string extra "value" set. This screen is not finished, so
        // it stays in the back stack.
        quick_loginotp_btn.setOnClickListener {

            var intent = Intent(this,SPC_mobileotp_Activity::class.java)
            intent.putExtra("value","quicOTP")
            startActivity(intent)
        }

        //forgotpassword
        forgotpassword_txt.setOnClickListener {
            startActivity(Intent(this, SPC_Forgotpwd_Activity::class.java))
        }

    }

    /**
     * Runs each time the screen becomes visible, so coming back from the OTP or forgot-password
     * screen clears both fields and reads the login mode again from MyApplication.
     */
    override fun onStart() {
        super.onStart()

        email_mb_txt.setText("")
        login_password_txt.setText("")

        //get the type
        type = MyApplication.loginwith
        if (type != null) {
            if (type == Constants.USER_EMAIL) {
                email_mobile_layout.setHint(resources.getString(R.string.email_hint))
            }
            else if(type == Constants.USER_MOBILE) {
                email_mobile_layout.setHint(resources.getString(R.string.mobile_hint))
            }
            else{
                System.out.print("Nothing Matched")
            }
        }

        // Mobile mode gets a digits-only keyboard; a null or unknown type falls back to plain
        // text.
        if (type == Constants.USER_MOBILE){
            email_mb_txt.inputType = InputType.TYPE_CLASS_NUMBER
        }
        else{
            email_mb_txt.inputType = InputType.TYPE_CLASS_TEXT
        }

        // Extension declared below. Besides hiding a shown keyboard, it sets the window so the
        // keyboard does not open on its own.
        hideKeyboard()
    }

    /**
     * Shows the overlay first. Each network path hides it on an error, or getUserProjects hides it
     * before navigating.
     */
    fun startLoginProcess() {
        progressimg_layout.visibility = RelativeLayout.VISIBLE
        if (type == Constants.USER_EMAIL) {
            getUserResponse()
        } else if (type == Constants.USER_MOBILE) {
            getUserResponseThroughMobile()
        } else {
            System.out.print("Nothing Matched")
        }

    }


    /**
     * Reads the fields again rather than taking them as arguments. Sends them in a UserData body,
     * while the mobile variant sends UserData1 to the same getLoginResponse call.
     */
    fun getUserResponse(){
        val ai = ServiceBuilder.buildService(ApiInterface::class.java)
        val user_email_mobile_number = email_mb_txt.text.toString().trim()
        val user_password = login_password_txt.text.toString().trim()


        ai.getLoginResponse(UserData(user_email_mobile_number,user_password)).enqueue(
            object : Callback<LoginResponse> {
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    if (response.isSuccessful){
                        var response = response.body()
                        // Status is a string checked against "true" and "false"; any other value
                        // matches neither branch.
                        if (response?.status == "true"){
                            var isShown : String? = null
                            // isShown becomes IS_SHOWN only when the field is non-null and not the
                            // literal text "null". A value of "false" still counts as shown,
                            // because only its presence is tested.
                            if (response.data?.whatsappMessageEnabled != "null"){
                                if (response?.data?.whatsappMessageEnabled != null){
                                    isShown = Constants.IS_SHOWN
                                }
                                else{
                                    isShown = Constants.IS_NOTSHOWN
                                }
                            }
                            else{
                                isShown = Constants.IS_NOTSHOWN
                            }
                            // The database insert runs in a coroutine that is not awaited, so the
                            // preference and MyApplication writes below go ahead at once.
                            if (response != null) {
                                addUserToDataBase(response)
                            }
                            val editor = prefs?.edit()
                            editor?.putString(Constants.IS_MOBILENUMVERIFIED, response?.data?.mobileVerified)
                            editor?.putString(Constants.USER_ID, response?.data?.id)
                            editor?.putString(Constants.WHATSAPP_STATUS,isShown)
                            editor?.putString(Constants.PHONE_NUMBER,response?.data?.phone)
                            // commit writes synchronously on this thread, unlike the apply calls
                            // in getUserProjects.
                            editor?.commit()
                            // Calling toString on a null token gives the text "null", and a
                            // missing name becomes a single space. registerTheDevice and
                            // getUserProjects both read MyApplication.token, so it must be set
                            // before they run.
                            MyApplication.token = response?.data?.token.toString()
                            MyApplication.userName = response?.data?.name ?: " "
                            registerTheDevice()
                            getUserProjects()
                        }
                        else if (response?.status == "false"){
                            // The server message goes through CommonUtils before it is shown.
                            progressimg_layout.visibility = RelativeLayout.GONE
                            var context = applicationContext
                            var convertedMessage = CommonUtils(context, response?.message)
                            Toast.makeText(context, convertedMessage,Toast.LENGTH_SHORT).show()
                        }
                    }
                    else{
                        // For codes of 400 and above it parses the error body as a JSON object and
                        // shows its "message" field. A parse error or a missing field lands in the
                        // catch and only prints. The overlay is hidden for every unsuccessful
                        // code.
                        if (response.code() >= 400){
                            var errorBody : String?
                            try {
                                errorBody = response.errorBody()?.string()
                                val jobjError = JsonParser().parse(errorBody).asJsonObject
                                var errorMessage = jobjError.get("message").asString
                                var convertedMessage = CommonUtils(applicationContext,errorMessage)
                                toast(this@SPC_MailLogin_Activity,convertedMessage)
                            }catch (e: Exception){
                                println("message is not avilable")
                            }
                        }
                        progressimg_layout.visibility = RelativeLayout.GONE
                    }
                }

                // Runs when the request cannot complete, for example when there is no connection
                // or the body cannot be converted.
                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    progressimg_layout.visibility = RelativeLayout.GONE
                    toast(this@SPC_MailLogin_Activity,resources.getString(R.string.pleasetryagain))
                }
            })
    }

    /**
     * Same flow as getUserResponse, except for the UserData1 body and a false-status toast placed
     * at the bottom, raised 250 pixels.
     */
    fun getUserResponseThroughMobile(){
        val ai = ServiceBuilder.buildService(ApiInterface::class.java)
        val user_email_mobile_number = email_mb_txt.text.toString().trim()
        val user_password = login_password_txt.text.toString().trim()

        ai.getLoginResponse(UserData1(user_email_mobile_number,user_password)).enqueue(
            object : Callback<LoginResponse> {
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    if (response.isSuccessful){
                        var response = response.body()
                        if (response?.status == "true"){

                            var isShown : String? = null
                            if (response.data?.whatsappMessageEnabled != "null"){
                                if (response?.data?.whatsappMessageEnabled != null){
                                    isShown = Constants.IS_SHOWN
                                }
                                else{
                                    isShown = Constants.IS_NOTSHOWN
                                }
                            }
                            else{
                                isShown = Constants.IS_NOTSHOWN
                            }


                            if (response != null) {
                                addUserToDataBase(response)
                            }
                            val editor = prefs?.edit()
                            editor?.putString(Constants.IS_MOBILENUMVERIFIED, response?.data?.mobileVerified)
                            editor?.putString(Constants.USER_ID, response?.data?.id)
                            editor?.putString(Constants.WHATSAPP_STATUS,isShown)
                            editor?.putString(Constants.PHONE_NUMBER,response?.data?.phone)
                            editor?.commit()
                            MyApplication.token = response?.data?.token.toString()
                            MyApplication.userName = response?.data?.name ?: " "
                            registerTheDevice()
                            getUserProjects()
                        }
                        else if (response?.status == "false"){
                            progressimg_layout.visibility = RelativeLayout.GONE
                            var context = applicationContext
                            var convertedMessage = CommonUtils(context, response?.message)
                            var toast = Toast.makeText(context,convertedMessage,Toast.LENGTH_SHORT)
                            toast.setGravity(Gravity.BOTTOM,0,250)
                            toast.show()
                        }
                    }
                    else{
                        if (response.code() >= 400){
                            var errorBody : String?
                            try {
                                errorBody = response.errorBody()?.string()
                                val jobjError = JsonParser().parse(errorBody).asJsonObject
                                var errorMessage = jobjError.get("message").asString
                                var convertedMessage = CommonUtils(applicationContext,errorMessage)
                                toast(this@SPC_MailLogin_Activity,convertedMessage)
                            }catch (e: Exception){
                                println("message is not avilable")
                            }
                        }
                        progressimg_layout.visibility = RelativeLayout.GONE
                    }
                }

                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    progressimg_layout.visibility = RelativeLayout.GONE
                    toast(this@SPC_MailLogin_Activity,resources.getString(R.string.pleasetryagain))
                }
            })
    }

    /**
     * Called after login and from onCreate for stored users, using whatever MyApplication.token
     * holds. Any non-null body is handled as a result without checking isSuccessful.
     */
    fun getUserProjects(){
        val ai = ServiceBuilder.buildService(ApiInterface::class.java)
        ai.getTrackProjectsList(MyApplication.token).enqueue(object : Callback<TrackProjects>{
            override fun onFailure(call: Call<TrackProjects>, t: Throwable) {
                progressimg_layout.visibility = RelativeLayout.GONE
                var message = t.localizedMessage
                print(message)
            }

            override fun onResponse(call: Call<TrackProjects>, response: Response<TrackProjects>) {
                var trackProjects = response.body()
                if (trackProjects != null){
                    val response = ValidateResponse()
                    // ValidateResponse fills both lists from the same response; this local
                    // instance is separate from the validateResponse field.
                    instaledProjects = response.returnProjectList(trackProjects)
                    inProgressProjects = response.returnInReviewProjectList(trackProjects)
                    // The navigation waits SPLASH_TIME_OUT on the looper of the thread running
                    // this callback.
                    Handler().postDelayed({

                        progressimg_layout.visibility = RelativeLayout.GONE
                        // With at least one installed project, for example 2, the user type is
                        // "Project", ISUSERHAVINGPROJECTS is true, RATEUS_COUNT resets to 0 and
                        // both lists are published. With zero, the type is "user" and only the
                        // in-review list is published. Both cases set ISLOGEDIN and ISREGISTERED.
                        if (instaledProjects.size > 0) {

                            val editor = prefs?.edit()
                            editor?.putBoolean(Constants.ISLOGEDIN, true)
                            editor?.putBoolean(Constants.ISREGISTERED, true)
                            editor?.putBoolean(Constants.ISUSERHAVINGPROJECTS, true)
                            editor?.putInt(Constants.RATEUS_COUNT,0)
                            editor?.apply()

                            MyApplication.userType = "Project"
                            MyApplication.installedProjects = instaledProjects
                            MyApplication.inReviewProjects = inProgressProjects

                            // No finish() follows, so this screen stays beneath the home screen.
                            startActivity(Intent(applicationContext, SPC_Home_Activity::class.java))
                        } else {

                            val editor = prefs?.edit()
                            editor?.putBoolean(Constants.ISLOGEDIN, true)
                            editor?.putBoolean(Constants.ISREGISTERED, true)
                            editor?.putBoolean(Constants.ISUSERHAVINGPROJECTS, false)
                            editor?.apply()

                            MyApplication.userType = "user"
                            MyApplication.inReviewProjects = inProgressProjects

                            startActivity(Intent(applicationContext, SPC_Home_Activity::class.java))
                        }
                    }, SPLASH_TIME_OUT)
                }
                else{
                    // Body is null: shows the server's error message the same way the login
                    // callbacks do.
                    if (response.code() >= 400){
                        var errorBody : String?
                        try {
                            errorBody = response.errorBody()?.string()
                            val jobjError = JsonParser().parse(errorBody).asJsonObject
                            var errorMessage = jobjError.get("message").asString
                            var convertedMessage = CommonUtils(applicationContext,errorMessage)
                            toast(this@SPC_MailLogin_Activity,convertedMessage)
                        }catch (e: Exception){
                            println("message is not avilable")
                        }
                    }
                    progressimg_layout.visibility = RelativeLayout.GONE
                }
            }


        })
    }

    /**
     * Declared inside the class, so only this activity can call it. It hides the keyboard only if
     * a view has focus, but always sets SOFT_INPUT_STATE_ALWAYS_HIDDEN on the window.
     */
    fun AppCompatActivity.hideKeyboard() {
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Inserts only when onCreate found no stored user, so an existing row is kept. The identifier
     * is the field text, untrimmed.
     */
    fun addUserToDataBase(response11: LoginResponse){
        launch {
            if (myUserList.isEmpty()) {
                //call the database
                if (type == "email"){
                    val user_email = email_mb_txt.text.toString()
                    // The password is not kept on the device; the stored token stands for the session.
                    val user_password = ""
                    val token = response11.data?.token.toString()
                    val userName = response11.data?.name.toString()

                    var user = User(
                        user_email,
                        user_password,
                        token,
                        userName,
                        false, true
                    )

                    val userDao = UserDatabase.invoke(this@SPC_MailLogin_Activity).getUserDao()
                    userDao.addUser(user)
                }
                else{
                    val user_mobile = email_mb_txt.text.toString()
                    val user_password = ""
                    val token = response11.data?.token.toString()
                    val userName = response11.data?.name.toString()

                    var user = User(
                        user_mobile,
                        user_password,
                        token,
                        userName,
                        true, false
                    )

                    val userDao = UserDatabase.invoke(this@SPC_MailLogin_Activity).getUserDao()
                    userDao.addUser(user)
                }
            }
        }
    }

    /**
     * Asks Firebase for the instance ID asynchronously. On failure it logs and stops; otherwise it
     * pairs the token with ANDROID_ID and sends both only when neither is null. The log tag is the
     * activity's toString.
     */
    fun registerTheDevice(){
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener { task ->
            if (!task.isSuccessful()) {
                Log.w(toString(), "getInstanceId failed", task.getException())
                return@addOnCompleteListener
            }
            val token = task.getResult()?.token

            val deviceId = Settings.Secure.getString(applicationContext.getContentResolver() , Settings.Secure.ANDROID_ID);
            val msg = getString(R.string.msg_token_fmt,token)
            Log.d(toString(), msg)
            if (token != null && deviceId != null) {
                registerDeviceIntoService(token,deviceId!!)
            }
        }
    }

    /**
     * Sends the fixed role "customer" with the login token. Only a "true" status stores the device
     * id and token, in both preferences and MyApplication.
     */
    fun registerDeviceIntoService(deviceToken: String,deviceId: String){
        var ai = ServiceBuilder.buildService(ApiInterface::class.java)

        ai.registerTheDeviceToken(MyApplication.token, RegisterDeviceInput("customer",deviceId!!, deviceToken))
            .enqueue(
                object : Callback<InverterResponse> {
                    override fun onResponse(call: Call<InverterResponse>, response: Response<InverterResponse>) {
                        if (response.isSuccessful) {
                            if (response.body() != null) {
                                var responce = response.body()
                                if (responce?.status == "true") {
                                    var message = response.body()?.message
                                    if (message != null) {
                                        Log.e(TAG, message)
                                    }
                                    val editor = prefs?.edit()
                                    editor?.putString(Constants.DEVICE_ID, deviceId)
                                    editor?.putString(Constants.FCMTOCKEN,deviceToken)
                                    editor?.commit()

                                    MyApplication.FCM_TOKEN = deviceToken
                                    MyApplication.DEVICE_ID = deviceId
                                }
                            }
                        } else {
                            // Error details are only logged, and the user sees nothing.
                            if (response.code() >= 400) {
                                try {
                                    var errorBody: String? = response.errorBody()?.string()
                                    val jobjError = JsonParser().parse(errorBody).asJsonObject
                                    var errorMessage = jobjError.get("message").asString
                                    Log.e(TAG,"Not Registered"+errorMessage)
                                } catch (e: Exception) {
                                    println("message is not avilable")
                                }

                            }
                        }
                    }

                    // Does nothing, so values stored earlier stay as they were.
                    override fun onFailure(call: Call<InverterResponse>, t: Throwable) {
                    }
                })
    }

    /**
     * Runs before onCreate, so it reads preferences from newBase rather than the prefs field. The
     * stored language code, "en" by default, becomes the Locale passed to
     * ContextUtils.updateLocale.
     */
    override fun attachBaseContext(newBase: Context?) {
        try {
            val preferenc = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            val checklanguage = preferenc?.getString(Constants.LANGUAGECHANGE, "en")


            val locale = Locale(checklanguage!!)
            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })

        } catch (e: Exception) {
            val error = e.localizedMessage
            println(error)
        }

    }


}
