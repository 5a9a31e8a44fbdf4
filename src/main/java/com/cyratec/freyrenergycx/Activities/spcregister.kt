/*
 * Shows the sign-in screen and sends the user on to the home screen after Google, Facebook, email,
 * mobile or guest sign-in. On launch it reads locally stored users, and if one exists it reuses
 * that user's token and fetches projects straight away. The Google and Facebook flows each end by
 * posting the provider's data to the backend. On success they store login flags in shared
 * preferences, save the user locally, register the device for push messages and fetch projects.
 * The project fetch picks the user type and opens the home activity after a three-second delay,
 * with state passed through prefs, MyApplication statics and provider fields.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.DB.User
import com.cyratec.freyrenergycx.DB.UserDatabase
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.FacebookInput
import com.cyratec.freyrenergycx.Model.GoogleInput
import com.cyratec.freyrenergycx.Model.GoogleSignInAccessTokenDataClass
import com.cyratec.freyrenergycx.Model.InverterResponse
import com.cyratec.freyrenergycx.Model.LoginResponse
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.RegisterDeviceInput
import com.cyratec.freyrenergycx.Model.TrackProjects
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.CommonUtils
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import java.util.Locale

import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class spcregister : BaseActivity() {

    /**
     * Assigned only inside the onCreate coroutine. addUserToDataBase reads it later, so that
     * coroutine must have finished before a social login response arrives, or the lateinit read
     * throws.
     */
    lateinit var myUserList : List<User>
    /**
     * Null until onCreate assigns it. Every edit below goes through safe calls, so nothing is
     * written while it is null.
     */
    var prefs : SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.spc_register_1)
        // Uses the same preference file that attachBaseContext reads the language from, so the
        // login flags and the language setting share one store.
        prefs = getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)

        // A stored user counts as already signed in, so the login buttons are bypassed and the
        // project fetch runs directly. The loader card is not shown on this path.
        launch {

            myUserList = UserDatabase(this@spcregister).getUserDao().getAllUsers()

            if(myUserList.isNotEmpty()){
                // Only the first stored row is used; its token is what getUserProjects sends to
                // the backend.
                MyApplication.token = myUserList[0].jwtToken
                MyApplication.userName= myUserList[0]. userName
                getUserProjects()
            }
        }

        val gifImageView = findViewById<ImageView>(R.id.loader)
        // Glide plays the raw animated resource in the loader image.
        Glide.with(this).load(R.raw.sunprologo).into(gifImageView)

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(Constants.googleIdToken)
            .requestEmail()
            .requestId()
            .requestServerAuthCode(Constants.googleIdToken)
            .build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)


        // A fresh CallbackManager is made on each tap. onActivityResult forwards every result to
        // it, which is how the Facebook result reaches the callback registered just below.
        findViewById<RelativeLayout>(R.id.facebook1).setOnClickListener {
            callbackManager = CallbackManager.Factory.create()
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            LoginManager.getInstance().registerCallback(callbackManager,
                    object : FacebookCallback<LoginResult> {
                        override fun onSuccess(loginResult: LoginResult?) {
                            if (null != loginResult) {
                                setFacebookData(loginResult)
                                // setFacebookData has only started an asynchronous Graph request
                                // at this point, so the loader stays visible until a later step
                                // hides it or navigation happens.
                                findViewById<CardView>(R.id.progressimg_layout).visibility = View.VISIBLE
                            } else {
                                Log.d("Spcregis","login failed")
                            }
                        }

                        override fun onCancel() {
                            Log.d("Main", "Facebook on Cancel")
                        }

                        override fun onError(exception: FacebookException) {
                            Log.d("Main", "Facebook on Error")
                        }
                    })
        }

        // The email and mobile buttons open the same activity; MyApplication.loginwith is the only
        // thing that tells it which input to expect.
        findViewById<RelativeLayout>(R.id.loginemail).setOnClickListener {
            val intent = Intent(this, SPC_MailLogin_Activity::class.java)
            MyApplication.loginwith = Constants.USER_EMAIL
            startActivity(intent)
        }

        findViewById<RelativeLayout>(R.id.loginmobile).setOnClickListener {
            val intent = Intent(this, SPC_MailLogin_Activity::class.java)
            MyApplication.loginwith = Constants.USER_MOBILE
            startActivity(intent)
        }

        findViewById<TextView>(R.id.register_txt).setOnClickListener {
            val intent = Intent(this, SPC_RegistrationActivity::class.java)
            startActivity(intent)
        }

        // Guest entry sets only the in-memory user type and name; no prefs, token or database row
        // is written.
        findViewById<Button>(R.id.guest_btn).setOnClickListener {
            val intent = Intent(this, SPC_Home_Activity::class.java)
            MyApplication.userType = Constants.CLIENT_GUEST
            MyApplication.userName = "Guest"
            startActivity(intent)
        }

        findViewById<RelativeLayout>(R.id.google1).setOnClickListener {
            signIn()
        }

    }

    override fun onStart() {
        super.onStart()

    }

    /**
     * The chosen account comes back through onActivityResult under RC_SIGN_IN.
     */
    private fun signIn() {
        val signInIntent: Intent? = mGoogleSignInClient?.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Called for every result, not just Facebook ones. It stays a no-op while callbackManager
        // is null, that is, before the Facebook button has been tapped.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);

        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // getSignedInAccountFromIntent returns an already completed task, so
            // handleSignInResult can read it synchronously.
            handleSignInResult(task)
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled, which the catch turns
     * into a toast. The fields set here feed later steps: authcode and googleIdToken go to
     * getGoogleAccessToken, while googleId, profile and mail go to getSereverResponse.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            // Each missing account value falls back to an empty string, so later requests never
            // receive null for these fields.
            googleId = account?.id ?: ""

            profile = account?.displayName ?: ""

            mail = account?.email ?: ""

            googleIdToken = account?.idToken ?: ""

            authcode = account?.serverAuthCode ?: ""

            account?.photoUrl.toString()

            account?.requestedScopes

            // Signed in successfully, show progress while the access token is fetched.
            findViewById<CardView>(R.id.progressimg_layout).visibility = View.VISIBLE
            // Backend login is chained behind this token exchange rather than started here.
            getGoogleAccessToken()

        } catch (e: ApiException) {
            Log.e("failed code=", e.statusCode.toString())
            Toast.makeText(this, getString(R.string.Not_logged_in), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Exchanges the server auth code for a Google access token at the configured token URL. The
     * arguments are the constants, an empty string, the auth code and the ID token, passed in the
     * order ApiInterface declares.
     */
    private fun getGoogleAccessToken(){
        val api = ServiceBuilder.buildService(ApiInterface::class.java)
        api.getAccessTokenGoogle(com.cyratec.freyrenergycx.Network.backendUrl(Constants.GOOGLE_TOKEN_URL), Constants.AUTH_CODE, Constants.googleIdToken, Constants.CLIENT_SECRET, "", authcode, googleIdToken)
                .enqueue(object :
                        Callback<GoogleSignInAccessTokenDataClass> {
                    val tag = "getGoogleAccessToken"

                    override fun onFailure(call: Call<GoogleSignInAccessTokenDataClass>, t: Throwable) {
                        Log.e(tag, t.toString())
                        // Hiding the loader is the only visible reaction to a network failure; no
                        // message is shown.
                        findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
                    }

                    override fun onResponse(call: Call<GoogleSignInAccessTokenDataClass>, response: Response<GoogleSignInAccessTokenDataClass>) {
                        if (response.isSuccessful) {
                            // The access token must be stored before getSereverResponse runs,
                            // because that call reads it from the field.
                            googleAccessToken = response.body()!!.access_token
                            Log.d(tag, "Google access token received")
                            getSereverResponse()
                        } else {
                            try {
                                findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE

                                Log.e(tag, response.errorBody()!!.string())

                            } catch (e: Exception) {
                                Log.e(tag, e.toString())
                            }
                        }
                    }
                })
    }

    /**
     * Posts the Google access token, email, display name and account id. The backend's status
     * string decides whether the login is accepted.
     */
    fun getSereverResponse(){
            val api = ServiceBuilder.buildService(ApiInterface::class.java)
            api.postUserGmailLoginData(GoogleInput(googleAccessToken, mail, profile, googleId)).enqueue(object :
                    Callback<LoginResponse> {
                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
                }
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    if (response.isSuccessful) {
                        if (null != response.body()) {
                            // The comparison is case-sensitive because ignoreCase is false. A
                            // status of "true" is accepted; "True" or "TRUE" fall into the failure
                            // branch.
                            if (response.body()!!.status.equals("true",false)){
                                val editor = prefs?.edit()
                                editor?.putBoolean(Constants.ISREGISTERED, true)
                                editor?.putBoolean(Constants.ISLOGEDIN,true)
                                editor?.putString(Constants.IS_MOBILENUMVERIFIED, response.body()!!.data?.mobileVerified)
                                editor?.putString(Constants.USER_ID,response.body()!!.data?.id)
                                // apply writes asynchronously. The flags saved here mark the user
                                // as registered and logged in for later launches.
                                editor?.apply()

                                // This token is sent by getUserProjects and
                                // registerDeviceIntoService, so it must be set before both of
                                // them.
                                MyApplication.token = response.body()!!.data?.token?: null.toString()

                                MyApplication.userName= profile

                                // The database save, device registration and project fetch each
                                // start asynchronous work. None of them waits for another, so
                                // their completion order is not fixed.
                                addUserToDataBase(response.body()!!)

                                registerTheDevice()

                                getUserProjects()
                            }
                            else{
                                findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
                                // Signing out clears the cached Google account, so the next tap on
                                // the Google button asks for an account again instead of reusing
                                // the rejected one.
                                if (mGoogleSignInClient != null) {
                                    mGoogleSignInClient?.signOut()
                                        ?.addOnCompleteListener(this@spcregister,
                                            OnCompleteListener<Void?> { task -> })
                                }
                                // CommonUtils turns the backend message into the displayed text.
                                Toast.makeText(applicationContext, CommonUtils(applicationContext,response.body()!!.message), Toast.LENGTH_SHORT).show()
                            }

                        } else if (response.code() >= 400) {
                            val errorBodyString = response.errorBody()?.string()
                            val data = JsonParser().parse(errorBodyString).asJsonObject
                            val message = data.get("message").asString
                            toast(this@spcregister,message)
                        }
                    }else{
                        // A non-2xx reply only hides the loader; no message is shown.
                        findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
                    }
                }
            })
    }

    /**
     * Sends MyApplication.token, so either the stored user or a completed social login must have
     * set it first.
     */
    fun getUserProjects(){
        val api = ServiceBuilder.buildService(ApiInterface::class.java)
        api.getTrackProjectsList(MyApplication.token).enqueue(object : Callback<TrackProjects> {
            override fun onFailure(call: Call<TrackProjects>, t: Throwable) {
                findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
            }

            override fun onResponse(call: Call<TrackProjects>, response: Response<TrackProjects>) {
                val data = response.body()
                if (null!=data){

                    val vr = ValidateResponse()
                    // ValidateResponse splits one TrackProjects reply into installed and in-review
                    // lists, and the installed count alone decides the user type below.
                    instaledProjects = vr.returnProjectList(data)

                    inProgressProjects = vr.returnInReviewProjectList(data)

                    // Navigation waits SPLASH_TIME_OUT, 3000 ms, after the reply arrives.
                    Handler().postDelayed({
                        findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE

                        // For example, one installed project gives CLIENT_PROJECT, stores both
                        // lists and resets RATEUS_COUNT to 0. Zero installed projects gives
                        // CLIENT_USER and stores only the in-review list.
                        if(instaledProjects.size >0) {
                            val editor = prefs?.edit()
                            editor?.putBoolean(Constants.ISUSERHAVINGPROJECTS,true)
                            editor?.putInt(Constants.RATEUS_COUNT, 0)
                            editor?.apply()
                            MyApplication.userType = Constants.CLIENT_PROJECT
                            MyApplication.installedProjects = instaledProjects
                            MyApplication.inReviewProjects = inProgressProjects
                            // Started from the application context rather than the activity, and
                            // this activity is not finished.
                            startActivity(Intent(this@spcregister.applicationContext, SPC_Home_Activity::class.java))

                        }else {
                            val editor = prefs?.edit()
                            editor?.putBoolean(Constants.ISUSERHAVINGPROJECTS,false)
                            editor?.apply()
                            MyApplication.userType = Constants.CLIENT_USER
                            MyApplication.inReviewProjects = inProgressProjects
                            startActivity(Intent(this@spcregister.applicationContext, SPC_Home_Activity::class.java))
                        }
                    }, SPLASH_TIME_OUT)
                }
            }
        })
    }
    /**
     * Back sends the whole task to the background instead of closing this screen, so the sign-in
     * screen is still on top when the app is reopened.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                moveTaskToBack(true)
                true
            }
            else -> false
        }
    }

    /**
     * The Graph "me" request runs only when the token carries a user id. Its callback fills mail
     * and facebookInput and then calls validateFacebookUser.
     */
    fun setFacebookData(loginResult: LoginResult) {

        if (loginResult.accessToken?.userId != null) {
            Log.d("TAG",loginResult.accessToken.toString())
            val request = GraphRequest.newMeRequest(loginResult.accessToken,
                { `object`, response ->
                    var name = ""
                    try {
                        // A missing or non-string field leaves the name empty instead of failing
                        // the login.
                        name = `object`["first_name"] as String
                    } catch (e: Exception) {
                    }

                    var lastname = ""
                    try {
                        lastname = `object`["last_name"] as String
                    } catch (e: Exception) {
                    }

                    var uName = ""
                    try {
                        // The two names are joined with no separator, so "Ana" and "Lee" become
                        // "AnaLee".
                        uName = name + lastname
                        // When email is absent or not a string, the catch sets mail to "", which
                        // the check below rejects.
                        mail = `object`["email"] as String
                    } catch (e: Exception) {
                        try{
                            mail = ""
                        }catch (e : Exception){
                            System.out.println("facebook login not happened")
                        }
                    }
                    try {
                        // Facebook sign-in without an email cannot continue, because the backend
                        // input and the local user row are both keyed on mail.
                        if (mail!!.isEmpty()){
                            findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE

                            Toast.makeText(this, "Failed to login using your facebook account details, Try using other login credentials!", Toast.LENGTH_LONG).show()
                        }
                        else {
                            // Carries the joined name, the email, and the app id, user id and
                            // token from the Facebook access token.
                            facebookInput = FacebookInput(uName,
                                mail,
                                loginResult.accessToken.applicationId,
                                loginResult.accessToken.userId,
                                loginResult.accessToken.token
                            )

                            validateFacebookUser()
                        }
                    } catch (e: Exception) {
                        System.out.println("facebook login not happened")
                    }
                })
            val parameters = Bundle()
            // Lists the profile fields the Graph request asks for; only first_name, last_name and
            // email are read above.
            parameters.putString("fields", "id, first_name,last_name, email, gender, birthday,picture")

            request.parameters = parameters
            request.executeAsync()
        } else {
                findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
        }

    }

    /**
     * Mirrors getSereverResponse for Facebook: the same exact-match "true" status check, the same
     * prefs writes, and the same save, register and fetch chain.
     */
    fun validateFacebookUser() {
        val api = ServiceBuilder.buildService(ApiInterface::class.java)
        api.validateFacebookUser(facebookInput).enqueue(
            object : retrofit2.Callback<LoginResponse> {
                override fun onResponse(call: Call<LoginResponse>, Fbresponse: Response<LoginResponse>) {
                    if (Fbresponse.isSuccessful) {
                        if (null != Fbresponse.body()) {
                            if (Fbresponse.body()!!.status.equals("true",false)){
                                val editor = prefs?.edit()
                                editor?.putBoolean(Constants.ISREGISTERED, true)
                                editor?.putBoolean(Constants.ISLOGEDIN,true)
                                editor?.putString(Constants.IS_MOBILENUMVERIFIED, Fbresponse.body()!!.data?.mobileVerified)
                                editor?.putString(Constants.USER_ID,Fbresponse.body()!!.data?.id)
                                editor?.apply()
                                // Unlike the Google path, the name stored here comes from the
                                // backend reply rather than from the provider profile.
                                MyApplication.token = Fbresponse.body()!!.data?.token.toString()
                                MyApplication.userName= Fbresponse.body()!!.data?.name?:null.toString()
                                addUserToDataBase(Fbresponse.body()!!)

                                registerTheDevice()

                                getUserProjects()
                            }
                            else{
                                findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
                                // Logging out of Facebook lets the next attempt start a fresh
                                // Facebook login.
                                LoginManager.getInstance().logOut()
                                toast(this@spcregister,CommonUtils(applicationContext,Fbresponse.body()!!.message).toString())
                            }
                        } else if (Fbresponse.code() >= 400) {
                            val errorBodyString = Fbresponse.errorBody()?.string()
                            val data = JsonParser().parse(errorBodyString).asJsonObject
                            val message = data.get("message").asString
                              toast(this@spcregister,message)
                        }

                    }else {
                        findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
                        // Shows the HTTP status message for a non-2xx reply.
                        toast(this@spcregister,Fbresponse.message())
                    }

                }

                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    toast(this@spcregister,getString(R.string.pleasetryagain))
                    findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
                }

            })

    }

    /**
     * Writes a row only when no user was stored at launch. The row holds mail, a single-space
     * string, the backend token and name, and two false flags.
     */
    fun addUserToDataBase(responseData :LoginResponse ){
        launch {
            if(myUserList.isEmpty() && mail!=null){
                val user = User(mail!!,
                    " ",
                    responseData.data?.token.toString(),
                    responseData.data?.name.toString(),
                    false,
                    false)
                // This is the row that the next launch reads back in onCreate to skip the login
                // screen.
                UserDatabase.invoke(this@spcregister).getUserDao().addUser(user)
            }
        }
    }

    fun registerTheDevice(){

        var refreshedToken:String?

        FirebaseInstanceId.getInstance().instanceId

            // The push token arrives asynchronously. When the task fails, the listener only logs
            // and returns, so the device is not registered.
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w(this@spcregister.toString(), "getInstanceId failed", task.exception)
                        return@addOnCompleteListener
                    }
                    // Get new Instance ID token
                    refreshedToken = task.result?.token
                    // ANDROID_ID is sent as the device id next to the push token.
                    val androidId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                    // Log
                    val msg = getString(R.string.msg_token_fmt, refreshedToken)
                    Log.d(this@spcregister.toString(), msg)

                    if (refreshedToken!= null && androidId!=null){
                        // Registration runs only when both values are present.
                        registerDeviceIntoService(refreshedToken!!,androidId)
                    }

                }
    }

    /**
     * Registers the push token for the "customer" role under the current user token. On an exact
     * "true" status it saves both ids in prefs and in MyApplication.
     */
    fun registerDeviceIntoService(deviceToken:String,deviceId:String){

        val api = ServiceBuilder.buildService(ApiInterface::class.java)
        api.registerTheDeviceToken(MyApplication.token,RegisterDeviceInput("customer",
            deviceId,
            deviceToken)).enqueue(object : retrofit2.Callback<InverterResponse> {

            // Failures are ignored; no state changes and no retry is made.
            override fun onFailure(call: Call<InverterResponse>, t: Throwable) {
            }

            override fun onResponse(call: Call<InverterResponse>, response: Response<InverterResponse>) {
                if (response.isSuccessful) {
                    if (null != response.body()) {

                        if (response.body()?.status.equals("true",false)) {
                            response.body()?.message?.let { Log.e(TAG, it) }
                            val editor = prefs?.edit()
                            editor?.putString(Constants.DEVICE_ID, deviceId)
                            editor?.putString(Constants.FCMTOCKEN, deviceToken)
                            // commit writes synchronously, unlike the apply calls elsewhere in
                            // this class.
                            editor?.commit()
                            MyApplication.FCM_TOKEN=deviceToken
                            MyApplication.DEVICE_ID= deviceId
                        }
                    }
                } else if (response.code() >= 400) {
                    // Reads the "message" field from a JSON error body. Parse errors are caught
                    // and logged so the callback does not throw.
                    try {
                        val errorBodyString = response.errorBody()?.string()
                        val data = JsonParser().parse(errorBodyString).asJsonObject
                        val message = data.get("message").asString

                        Log.e(TAG, "Not Registered$message")
                    } catch (e: Exception) {
                        Log.e(TAG, e.toString())
                    }
                }
            }

        })
    }

    /**
     * Three seconds expressed in milliseconds, used for the delay before navigation in
     * getUserProjects.
     */
    private val SPLASH_TIME_OUT = 3*1000L

    companion object {
        /**
         * Log tag used by the device registration callback.
         */
        private const val TAG = "SocialLogin"
    }

    /**
     * Runs before onCreate. It rebuilds the context with the stored language code, defaulting to
     * "en", so strings load in the chosen language; for example, a stored "hi" gives Locale("hi").
     */
    override fun attachBaseContext(newBase: Context?) {
        try {
            val prefs = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            val language = prefs?.getString(Constants.LANGUAGECHANGE,"en")!!
            val locale = Locale(language)
            super.attachBaseContext(if (newBase != null) ContextUtils.updateLocale(newBase, locale) else null)
        }catch (e:Exception){
            System.out.println(e.localizedMessage)
        }
    }
}
