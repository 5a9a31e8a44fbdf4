package com.cyratec.freyrenergycx.Activities

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.cyratec.freyrenergycx.DB.User
import com.cyratec.freyrenergycx.DB.UserDatabase
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.Otp_Response
import com.cyratec.freyrenergycx.Model.PwdResetEmailInput
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import com.cyratec.freyrenergycx.Utils.CommonUtils
import kotlinx.android.synthetic.main.profile_change_password.*
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

/**
 * Lets a signed-in user change their password. It checks the three fields locally, sends the old
 * and new password with the app-wide email, and on success rewrites the locally stored user row
 * without its password.
 */
class SPC_Profilechangepassword_Activity: BaseActivity() {

    /**
     * Filled by the coroutine started in onCreate. A successful reply in updatePassword reads it,
     * so the load must have completed before that reply is handled.
     */
    lateinit var myUserList:List<User>

    /**
     * Holds the first stored user's password once the list loads; stays null when the user table
     * is empty.
     */
    var userPassword:String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_change_password)

        toolbar.title=""
        setSupportActionBar(toolbar)
        // The navigation button closes the screen without sending anything.
        toolbar.setNavigationOnClickListener(View.OnClickListener { finish() })


        // Loads the stored users in a coroutine. The same list is reused later to rebuild the row
        // after the server accepts the change.
        launch {

            val userDao = UserDatabase(this@SPC_Profilechangepassword_Activity).getUserDao()
            myUserList = userDao.getAllUsers()

            // Only the first row is used; any further stored users are ignored here and in
            // updatePassword.
            if(myUserList.isNotEmpty()){
                userPassword= myUserList[0].password
            }

        }

        pwd_update_btn.setOnClickListener(View.OnClickListener {


            // Values are trimmed, so leading or trailing spaces never count toward the password or
            // toward the eight-character minimum.
            val oldpwd = oldPassword_txt.text.toString().trim()
            val newpwd = newPassword_txt.text.toString().trim()
            val repwd = repassword_txt.text.toString().trim()

            // The empty checks run in field order and stop at the first empty field. They put the
            // error on that field and move focus there, so only one error shows at a time.
            if(oldpwd.isEmpty()){
                oldPassword_txt.error=resources.getString(R.string.oldpasswordrequired)
                oldPassword_txt.requestFocus()
                return@OnClickListener

            }

            if(newpwd.isEmpty()){
                newPassword_txt.error=resources.getString(R.string.enternewpassword)
                newPassword_txt.requestFocus()
                return@OnClickListener

            }

            if(repwd.isEmpty()){
                repassword_txt.error=resources.getString(R.string.enterconfirmpassword)
                repassword_txt.requestFocus()
                return@OnClickListener

            }


            // Once all three fields are known to be non-empty, the rules that decide the outcome
            // are the length minimum on the new password and then its match with the confirmation.
            val oldpwd_check = oldPassword_txt.text.toString().trim()

            if(oldpwd_check!=""){
                val newpwd_check = newPassword_txt.text.toString().trim()
                if(newpwd_check!=""){
                    val repwd_check = repassword_txt.text.toString().trim()
                    if(repwd_check!=""){

                        val newpwdnotempty = newPassword_txt.text.toString().trim()
                        // Example: "abc12345" has 8 characters and passes; "abc1234" has 7 and
                        // shows the pwderrormsg toast instead of calling the server.
                        if(newpwdnotempty.length >= 8 ) {

                            val newpwd = newPassword_txt.text.toString().trim()
                            val repwd = repassword_txt.text.toString().trim()
                            // This is an exact, case-sensitive comparison of the trimmed strings.
                            // Only a match leads to the network call.
                            if (newpwd == repwd) {

                                updatePassword()

                            }else{
                                val pleasetry= resources.getString(R.string.pwdconfirmpwdnotmatched)
                                toast(this@SPC_Profilechangepassword_Activity,pleasetry)
                            }

                        }else{
                            val pwderror = resources.getString(R.string.pwderrormsg)
                            toast(this@SPC_Profilechangepassword_Activity,pwderror)
                        }



                    }else{
                        val pleasetry= resources.getString(R.string.passwordfiledshouldnotempty)
                        toast(this@SPC_Profilechangepassword_Activity, pleasetry)
                    }

                }else{
                    val pleasetry= resources.getString(R.string.passwordfiledshouldnotempty)
                    toast(this@SPC_Profilechangepassword_Activity, pleasetry)
                }

            }else{
                val pleasetry= resources.getString(R.string.passwordfiledshouldnotempty)
                toast(this@SPC_Profilechangepassword_Activity, pleasetry)
            }
        })


    }

    /**
     * Sends the change request asynchronously through Retrofit's enqueue. The old and new
     * passwords are read from the fields again at send time.
     */
    fun updatePassword() {
        val ai = ServiceBuilder.buildService(ApiInterface::class.java)
        // The email comes from the application-wide MyApplication.userEmail, not from the stored
        // user row.
        val email = MyApplication.userEmail
        val oldPassword= oldPassword_txt.text.toString().trim()
        val newPassword= newPassword_txt.text.toString().trim()

        ai.changePassword(PwdResetEmailInput(email,oldPassword,newPassword)).enqueue(object : Callback<Otp_Response> {
            // On a network or conversion failure, the throwable's text is shown in a long toast
            // placed 200 pixels above the bottom.
            override fun onFailure(call: Call<Otp_Response>, t: Throwable) {
                val toast = Toast.makeText(applicationContext, "" + t, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.BOTTOM, 0, 200)
                toast.show()

            }

            override fun onResponse(
                call: Call<Otp_Response>,
                response: Response<Otp_Response>
            ) {
                // Only a 2xx response reaches the body checks; any other code goes to the branch
                // at the end.
                if (response.isSuccessful) {
                    val page = response.body()
                    if (page != null) {
                        // Success requires status to equal the string "true". Any other value
                        // shows the server message and keeps the screen open, so the user can
                        // retry.
                        if (page.status.equals("true")){

                            launch {
                                // With no stored user there is no row to rewrite, so the message
                                // is shown and the screen closes.
                                if (myUserList.isEmpty()) {

                                    val toast = Toast.makeText(applicationContext, CommonUtils(applicationContext, page.message), Toast.LENGTH_LONG)
                                    toast.setGravity(Gravity.BOTTOM, 0, 200)
                                    toast.show()
                                    finish()

                                } else {

                                    // Store the stored user again, without keeping any password on the device
                                    val userId = myUserList[0].userId
                                    val password = ""
                                    val jwtToken = myUserList[0].jwtToken
                                    val userName = myUserList[0].userName
                                    val usingMobile = myUserList[0].usingMobile
                                    val usingEmail = myUserList[0].usingEmail

                                    // Builds a copy of the first stored user with every field kept
                                    // except the password. It then copies the row's id so
                                    // updateUser targets the existing row.
                                    val user = User(userId, password, jwtToken, userName, usingMobile, usingEmail)
                                    user.id = myUserList[0].id
                                    val userDao = UserDatabase(this@SPC_Profilechangepassword_Activity).getUserDao()
                                        userDao.updateUser(user)


                                    val toast = Toast.makeText(applicationContext, CommonUtils(applicationContext, page.message), Toast.LENGTH_LONG)
                                    toast.setGravity(Gravity.BOTTOM, 0, 200)
                                    toast.show()

                                    // The screen closes only after the local row has been written
                                    // and the message shown.
                                    finish()
                                }

                            }



                        }else {
                            val toast = Toast.makeText(applicationContext, CommonUtils(applicationContext, page.message), Toast.LENGTH_LONG)
                            toast.setGravity(Gravity.BOTTOM, 0, 200)
                            toast.show()
                        }

                    }else{

                        // A 2xx reply with no body is treated as a generic failure and shows the
                        // retry message.
                        val pleasetry= resources.getString(R.string.pleasetryagain)
                        toast(this@SPC_Profilechangepassword_Activity, pleasetry)
                    }
                }
                else{
                    // A non-2xx reply is logged under the tag "400", and the user is told to enter
                    // the old password. The response body is not read, so the server's own message
                    // is not shown.
                    Log.v("400",response.message())
                    val Oldpassword= getString(R.string.enteroldpassword)

                    toast(this@SPC_Profilechangepassword_Activity, Oldpassword)
                }
            }
        })
    }




    /**
     * Wraps the base context in the language saved under Constants.LANGUAGECHANGE, falling back to
     * "en" when no value is stored.
     */
    override fun attachBaseContext(newBase: Context?) {
        try {
            val shared = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            val language = shared?.getString(Constants.LANGUAGECHANGE, "en")

            // If newBase is null, language is null and the !! throws. In that case, as with any
            // exception here, the message is printed and super.attachBaseContext is not called.
            val locale = Locale(language!!)

            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })

        }catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

}
