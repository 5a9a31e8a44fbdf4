/*
 * Holds the account tests and the Auth helpers they share. Auth reaches the Robolectric
 * application, its SharedPreferences, the Room user table and AppTest.server's state, which is
 * read inside synchronized blocks on that state object. It also posts JSON to the server over
 * HttpURLConnection and fakes the Google and Facebook sign-in results. LoginTest covers the stored
 * session, guest entry, email and mobile password login, quick OTP login, and Google and Facebook
 * sign-in, each starting from Auth.setUp. Most tests open a screen, type into its fields, click,
 * and then assert on toasts, field errors, the next started intent, the stored User row,
 * preferences and the server's records.
 */
package com.cyratec.freyrenergycx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.EditText
import com.cyratec.freyrenergycx.Activities.RC_SIGN_IN
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Activities.SPC_MailLogin_Activity
import com.cyratec.freyrenergycx.Activities.SPC_OTP_Activity
import com.cyratec.freyrenergycx.Activities.SPC_mobileotp_Activity
import com.cyratec.freyrenergycx.Activities.facebookInput
import com.cyratec.freyrenergycx.Activities.mail
import com.cyratec.freyrenergycx.Activities.spcregister
import com.cyratec.freyrenergycx.DB.User
import com.cyratec.freyrenergycx.DB.UserDatabase
import com.cyratec.freyrenergycx.Model.FacebookInput
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor

/** Steps the account tests share. */
object Auth {
    /**
     * A getter, so every read asks Robolectric for the current test's application instead of
     * keeping one from an earlier test.
     */
    val app: Context get() = RuntimeEnvironment.getApplication()
    val prefs get() = app.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
    /**
     * Also a getter: each read calls UserDatabase(app) again and takes its DAO.
     */
    val dao get() = UserDatabase(app).getUserDao()

    /** AppTest.setUp plus an empty Room session (its database object outlives a test) and a fresh toast list. */
    fun setUp() {
        AppTest.setUp()
        // The session is cleared after AppTest.setUp, so that this step runs against the
        // application that setUp prepares.
        AppTest.clearSession()
        // Resetting toasts means toast() only ever sees toasts shown during this test.
        ShadowToast.reset()
    }

    /**
     * Blocks the test thread on the suspending DAO query.
     */
    fun users(): List<User> = runBlocking { dao.getAllUsers() }

    /** As Facebook's init provider does on a device, with its background work (calls to Facebook's hosts) never run. */
    fun facebookSdk() {
        // The executor's lambda ignores every Runnable handed to it.
        FacebookSdk.setExecutor(Executor { })
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(app)
    }

    /** What Google's sign-in screen hands back for a signed-in account. */
    fun googleAccount(email: String, name: String): Intent {
        // The account constructor is not public, so it is looked up by its twelve parameter types
        // and made accessible through reflection.
        val make = GoogleSignInAccount::class.java.getDeclaredConstructor(Int::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, android.net.Uri::class.java, String::class.java, Long::class.java,
            String::class.java, List::class.java, String::class.java, String::class.java).apply { isAccessible = true }
        // The id comes from the email's hashCode, so the same email gives the same id, and a
        // different email very likely a different one.
        val account = make.newInstance(3, "g-${email.hashCode()}", "id-token", email, name, null, "auth-code",
            Long.MAX_VALUE / 2000, "obf", listOf<Scope>(), name, "")
        return Intent().putExtra("googleSignInAccount", account)
    }

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    fun error(a: Activity, id: Int): String? = a.findViewById<EditText>(id).error?.toString()
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
    fun str(id: Int): String = app.getString(id)

    /** Waits for the activity's "lateinit" session list read from Room in onCreate. */
    fun settle(read: () -> Any) = AppTest.waitFor { runCatching { read() }.isSuccess }

    /** The intent of the activity [a] starts next (not launched), or null. */
    fun started(a: Activity, seconds: Int = 15): Intent? {
        var i: Intent? = null
        // Each poll takes the next started intent off Robolectric's list. Returns null if none is
        // started within the given seconds.
        AppTest.waitFor(seconds) { i = shadowOf(a).nextStartedActivity; i != null }
        return i
    }

    /** The activity [a] started for a result (also taken off its plain started list). */
    fun forResult(a: Activity) = shadowOf(a).nextStartedActivityForResult.also { shadowOf(a).nextStartedActivity }

    /**
     * Compares only the component class name of the next started intent. The result is false when
     * nothing starts in time.
     */
    fun opens(a: Activity, type: Class<*>): Boolean = started(a)?.component?.className == type.name

    /** Waits for a toast, returns its text. */
    fun awaitToast(): String? {
        // Returns null if no toast appears before the wait ends.
        AppTest.waitFor { toast() != null }
        return toast()
    }

    /** Registers a customer at the stand-in (as the registration screen does) and returns its server record. */
    fun newUser(email: String, phone: String, password: String = "Start@123"): com.google.gson.JsonObject {
        // The name is built from the phone's last four digits, so "9000012345" becomes "Test
        // 2345".
        post("customers/create", """{"name":"Test ${phone.takeLast(4)}","email":"$email","phone":"$phone","password":"$password"}""")
        // Throws through !! if the server holds no customer with that email after the post.
        return synchronized(AppTest.server.state) { AppTest.server.state.customerByEmail(email)!! }
    }

    fun post(path: String, json: String, token: String? = null): String {
        // A plain synchronous request to AppTest.server's base URL. For an error status, reading
        // inputStream throws an IOException instead of returning the body.
        val c = URL(AppTest.server.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        // The Authorization header is only sent when a token is given.
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        c.outputStream.use { it.write(json.toByteArray()) }
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** This install's device id and push token, as the app reads them. */
    fun thisDevice() = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) to
        FirebaseInstanceId.getInstance().instanceId.result!!.token

    /** The devices the stand-in holds for a customer, as (device id, push token). */
    fun devices(email: String) = synchronized(AppTest.server.state) {
        // Each device entry becomes a (device_token, device_register_token) pair. A customer with
        // no devices array gives an empty list, and an unknown email throws through !!.
        customer(email)!!.getAsJsonArray("devices")?.map { it.asJsonObject.run { get("device_token").asString to get("device_register_token").asString } }.orEmpty()
    }

    fun customer(email: String) = synchronized(AppTest.server.state) { AppTest.server.state.customerByEmail(email) }
    /**
     * Gives the id of the customer who owns a token as a string, or null if no customer has that
     * token.
     */
    fun ownerOf(token: String) = synchronized(AppTest.server.state) { AppTest.server.state.customerByToken(token)?.get("id")?.asString }

    /**
     * Writes one character per box, so "1234" fills four boxes. A shorter code leaves the missing
     * boxes empty, because the padding space is trimmed to "".
     */
    fun otpBoxes(a: Activity, code: String) =
        listOf(R.id.otp_1, R.id.otp_2, R.id.otp_3, R.id.otp_4).forEachIndexed { i, id -> type(a, id, code.getOrElse(i) { ' ' }.toString().trim()) }
}

/** B1 login chooser and stored session, B2 password login, B3 quick OTP login, B4 Google, B5 Facebook, B12 guest. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun setUp() = Auth.setUp()

    /**
     * Waits until the chooser has read its stored user list, so clicks are not handled while
     * myUserList is still uninitialised.
     */
    private fun chooser(): spcregister = AppTest.launch(spcregister::class.java).get().also { c -> Auth.settle { c.myUserList } }

    private fun mailLogin(with: String): SPC_MailLogin_Activity {
        val c = chooser()
        // Any value other than USER_EMAIL takes the mobile button.
        Auth.click(c, if (with == Constants.USER_EMAIL) R.id.loginemail else R.id.loginmobile)
        return (AppTest.next(c)!!.get() as SPC_MailLogin_Activity).also { l -> Auth.settle { l.myUserList } }
    }

    @Test
    fun storedSessionOpensHomeWithItsProjects() {
        // Seeds one stored User, and blanks the token, so the asserted token can only come from
        // the chooser reading Room.
        runBlocking { Auth.dao.addUser(User("priya@example.com", "Solar@123", "seed-token-priya", "Priya Sharma", false, true)) }
        MyApplication.token = ""
        val c = AppTest.launch(spcregister::class.java).get()
        assertTrue(Auth.opens(c, SPC_Home_Activity::class.java))
        assertEquals("seed-token-priya", MyApplication.token)
        assertEquals(Constants.CLIENT_PROJECT, MyApplication.userType)
        assertTrue(Auth.prefs.getBoolean(Constants.ISUSERHAVINGPROJECTS, false))
    }

    @Test
    fun guestGoesHomeWithoutSession() {
        val c = chooser()
        Auth.click(c, R.id.guest_btn)
        assertTrue(Auth.opens(c, SPC_Home_Activity::class.java))
        assertEquals(Constants.CLIENT_GUEST, MyApplication.userType)
        assertEquals("Guest", MyApplication.userName)
        // A guest leaves no Room row and does not set ISLOGEDIN.
        assertTrue(Auth.users().isEmpty())
        assertTrue(!Auth.prefs.getBoolean(Constants.ISLOGEDIN, false))
    }

    @Test
    fun emailLoginStoresSessionAndOpensHome() {
        val l = mailLogin(Constants.USER_EMAIL)
        Auth.type(l, R.id.email_mb_txt, "priya@example.com")
        Auth.type(l, R.id.login_password_txt, "Solar@123")
        Auth.click(l, R.id.login)
        assertTrue(Auth.opens(l, SPC_Home_Activity::class.java))
        val u = Auth.users().single()
        // The row keeps the user id but stores an empty password.
        assertEquals("priya@example.com" to "", u.userId to u.password)
        assertTrue(u.usingEmail)
        // The saved JWT is the one the server maps to customer 101, and the same token is kept in
        // MyApplication.token.
        assertEquals("101", Auth.ownerOf(u.jwtToken))
        assertEquals(u.jwtToken, MyApplication.token)
        assertEquals("101", Auth.prefs.getString(Constants.USER_ID, null))
        assertEquals("9876543210", Auth.prefs.getString(Constants.PHONE_NUMBER, null))
        assertEquals(Constants.IS_SHOWN, Auth.prefs.getString(Constants.WHATSAPP_STATUS, null))
        assertTrue(Auth.prefs.getBoolean(Constants.ISLOGEDIN, false))
        assertEquals(Constants.CLIENT_PROJECT, MyApplication.userType)
        // the device is registered for push with this install's token, which is kept for the logout
        assertTrue(AppTest.waitFor { Auth.thisDevice() in Auth.devices("priya@example.com") })
        // The push token sent to the server is also kept in FCMTOCKEN.
        assertEquals(Auth.thisDevice().second, Auth.prefs.getString(Constants.FCMTOCKEN, null))
    }

    @Test
    fun mobileLoginOfUserWithoutProjects() {
        val l = mailLogin(Constants.USER_MOBILE)
        Auth.type(l, R.id.email_mb_txt, "9123456780")
        Auth.type(l, R.id.login_password_txt, "Ravi@2024")
        Auth.click(l, R.id.login)
        assertTrue(Auth.opens(l, SPC_Home_Activity::class.java))
        val u = Auth.users().single()
        assertEquals("9123456780" to "", u.userId to u.password)
        assertTrue(u.usingMobile)
        assertEquals("102", Auth.ownerOf(MyApplication.token))
        // This account's number is stored as not verified, and having no projects gives the
        // CLIENT_USER type.
        assertEquals("0", Auth.prefs.getString(Constants.IS_MOBILENUMVERIFIED, null))
        assertEquals(Constants.CLIENT_USER, MyApplication.userType)
        assertTrue(!Auth.prefs.getBoolean(Constants.ISUSERHAVINGPROJECTS, true))
    }

    @Test
    fun emailLoginChecksFieldsAndRejectsWrongPassword() {
        val l = mailLogin(Constants.USER_EMAIL)
        // Field errors are checked one at a time: first the email, then the password.
        Auth.click(l, R.id.login)
        assertEquals(Auth.str(R.string.emailrequired), Auth.error(l, R.id.email_mb_txt))
        Auth.type(l, R.id.email_mb_txt, "priya@example.com")
        Auth.click(l, R.id.login)
        assertEquals(Auth.str(R.string.passwordrequired), Auth.error(l, R.id.login_password_txt))
        // A malformed email fails locally with a toast, before any request is sent.
        Auth.type(l, R.id.email_mb_txt, "priya.example.com")
        Auth.type(l, R.id.login_password_txt, "Solar@123")
        Auth.click(l, R.id.login)
        assertEquals(Auth.str(R.string.invalidemail), Auth.toast())
        Auth.type(l, R.id.email_mb_txt, "priya@example.com")
        Auth.type(l, R.id.login_password_txt, "Wrong@123")
        Auth.click(l, R.id.login)
        // The invalid-email toast is still the latest, so the test waits for a different toast
        // before reading the login failure.
        AppTest.waitFor { Auth.toast() != Auth.str(R.string.invalidemail) }
        assertEquals(Auth.str(R.string.LOGINMAIL_FAILURE), Auth.toast())
        assertEquals(View.GONE, l.findViewById<View>(R.id.progressimg_layout).visibility)
        // A failed login starts no activity, hides the progress overlay and stores no User.
        assertNull(shadowOf(l).nextStartedActivity)
        assertTrue(Auth.users().isEmpty())
    }

    @Test
    fun mobileLoginNeedsTenDigitsAndRegisteredNumber() {
        val l = mailLogin(Constants.USER_MOBILE)
        Auth.click(l, R.id.login)
        assertEquals(Auth.str(R.string.mobilenumberrequired), Auth.error(l, R.id.email_mb_txt))
        // Nine digits are rejected locally. The next number has ten digits but belongs to no
        // customer, so it fails at the server.
        Auth.type(l, R.id.email_mb_txt, "912345678")
        Auth.type(l, R.id.login_password_txt, "Ravi@2024")
        Auth.click(l, R.id.login)
        assertEquals(Auth.str(R.string.invalidmobile), Auth.toast())
        Auth.type(l, R.id.email_mb_txt, "9000000001")
        Auth.type(l, R.id.login_password_txt, "Ravi@2024")
        Auth.click(l, R.id.login)
        AppTest.waitFor { Auth.toast() != Auth.str(R.string.invalidmobile) }
        assertEquals(Auth.str(R.string.LOGINMOBILE_FAILURE), Auth.toast())
        assertNull(shadowOf(l).nextStartedActivity)
    }

    private fun otpScreen(mobile: String): SPC_OTP_Activity {
        // The login screen is launched directly rather than from the chooser, so the global login
        // mode is set before launch.
        MyApplication.loginwith = Constants.USER_MOBILE
        val l = AppTest.launch(SPC_MailLogin_Activity::class.java).get()
        Auth.click(l, R.id.quick_loginotp_btn)
        val m = AppTest.next(l)!!.get() as SPC_mobileotp_Activity
        Auth.type(m, R.id.mobileNum_txt, mobile)
        Auth.click(m, R.id.get_otp)
        // Returns the OTP screen only after its stored user list has been read.
        return (AppTest.next(m)!!.get() as SPC_OTP_Activity).also { o -> Auth.settle { o.myUserList } }
    }

    @Test
    fun quickOtpLoginStoresSessionAndOpensHome() {
        val o = otpScreen("9123456780")
        // The code is the last one the server issued for that number.
        Auth.otpBoxes(o, AppTest.server.lastOtp("9123456780")!!)
        Auth.click(o, R.id.Next_btn)
        assertTrue(Auth.opens(o, SPC_Home_Activity::class.java))
        val u = Auth.users().single()
        assertTrue(u.usingMobile)
        assertEquals("102", Auth.ownerOf(u.jwtToken))
        assertEquals("9123456780", Auth.prefs.getString(Constants.PHONE_NUMBER, null))
        assertTrue(Auth.prefs.getBoolean(Constants.ISLOGEDIN, false))
        assertTrue(AppTest.waitFor { Auth.thisDevice() in Auth.devices("ravi@example.com") })
    }

    @Test
    fun quickOtpRejectsWrongAndExpiredCodesAndResends() {
        val o = otpScreen("9876543210")
        val sent = AppTest.server.lastOtp("9876543210")!!
        // Chooses a code that is certain to differ from the one sent.
        Auth.otpBoxes(o, if (sent == "1111") "2222" else "1111")
        Auth.click(o, R.id.Next_btn)
        assertEquals(Auth.str(R.string.VERIFYOTP_FAIL), Auth.awaitToast())
        // A rejected code clears the boxes.
        assertEquals("", o.findViewById<EditText>(R.id.otp_1).text.toString())
        // The reset makes awaitToast wait for the next toast instead of returning the previous
        // one.
        ShadowToast.reset()
        // After expiry, even the correct code gives the expiry message and opens nothing.
        AppTest.server.expireOtp("9876543210")
        Auth.otpBoxes(o, sent)
        Auth.click(o, R.id.Next_btn)
        assertEquals(Auth.str(R.string.MOBILEOTP_EXPIRE), Auth.awaitToast())
        assertNull(shadowOf(o).nextStartedActivity)
        ShadowToast.reset()
        // Resending issues a new code, which is then read again from the server and accepted.
        Auth.click(o, R.id.resendCode_btn)
        assertEquals("OTP sent to registered mobile number.", Auth.awaitToast())
        Auth.otpBoxes(o, AppTest.server.lastOtp("9876543210")!!)
        Auth.click(o, R.id.Next_btn)
        assertTrue(Auth.opens(o, SPC_Home_Activity::class.java))
    }

    @Test
    fun quickOtpNeedsValidRegisteredMobile() {
        // Opens the mobile OTP screen directly with the "quicOTP" value extra.
        val m = AppTest.launch(SPC_mobileotp_Activity::class.java, Intent().putExtra("value", "quicOTP")).get()
        Auth.click(m, R.id.get_otp)
        assertEquals(Auth.str(R.string.mobilenumberrequired), Auth.error(m, R.id.mobileNum_txt))
        Auth.type(m, R.id.mobileNum_txt, "98765")
        Auth.click(m, R.id.get_otp)
        assertEquals(Auth.str(R.string.invalidmobile), Auth.toast())
        Auth.type(m, R.id.mobileNum_txt, "9000000002")
        Auth.click(m, R.id.get_otp)
        // Waits past the local invalid-number toast for the server's answer about an unregistered
        // number.
        AppTest.waitFor { Auth.toast() != Auth.str(R.string.invalidmobile) }
        assertEquals(Auth.str(R.string.MOBILEOTP_FAIL1), Auth.toast())
        assertNull(shadowOf(m).nextStartedActivity)
    }

    @Test
    fun googleSignInLogsInThroughBackend() {
        val c = chooser()
        Auth.click(c, R.id.google1)
        // The Google button starts the sign-in activity for a result with RC_SIGN_IN.
        val signIn = Auth.forResult(c)
        assertEquals(RC_SIGN_IN, signIn.requestCode)
        // Hands the faked account back as a successful result for that request.
        shadowOf(c).receiveResult(signIn.intent, Activity.RESULT_OK, Auth.googleAccount("meena@example.com", "Meena Iyer"))
        assertTrue(Auth.opens(c, SPC_Home_Activity::class.java))
        // The server's call log shows the token exchange happened before the backend login.
        assertTrue(AppTest.server.calls.contains("POST /oauth2/v4/token"))
        assertEquals("103", Auth.ownerOf(MyApplication.token))
        assertEquals("meena@example.com", Auth.users().single().userId)
        assertEquals("103", Auth.prefs.getString(Constants.USER_ID, null))
        assertTrue(Auth.prefs.getBoolean(Constants.ISLOGEDIN, false))
        assertEquals("Meena Iyer", MyApplication.userName)
    }

    @Test
    fun googleSignInCancelledOrRejected() {
        val c = chooser()
        Auth.click(c, R.id.google1)
        val signIn = Auth.forResult(c)
        // A cancelled result with that status only shows the Not_logged_in toast.
        shadowOf(c).receiveResult(signIn.intent, Activity.RESULT_CANCELED, Intent().putExtra("googleSignInStatus", Status(12501)))
        assertEquals(Auth.str(R.string.Not_logged_in), Auth.toast())
        ShadowToast.reset()
        // a password account's email can't sign in with Google
        shadowOf(c).receiveResult(signIn.intent, Activity.RESULT_OK, Auth.googleAccount("ravi@example.com", "Ravi"))
        // Another result is delivered to the same chooser for an email that belongs to a password
        // account, and the backend refuses it.
        assertEquals(Auth.str(R.string.GOOGLELOGIN_FAIL), Auth.awaitToast())
        assertNull(shadowOf(c).nextStartedActivity)
        assertTrue(Auth.users().isEmpty())
    }

    @Test
    fun facebookSignInHandsAccountToBackend() {
        Auth.facebookSdk()
        val c = chooser()
        Auth.click(c, R.id.facebook1)
        // Checks only that Facebook's activity is started for a result. Its answer is then set
        // through the two globals below.
        assertEquals(FacebookActivity::class.java.name, Auth.forResult(c).intent.component?.className)
        // Facebook's Graph "me" answer, as its callback takes it: the email, then the account it hands on
        mail = "anu.fb@example.com"
        facebookInput = FacebookInput("AnuRao", "anu.fb@example.com", FacebookSdk.getApplicationId(), "fb-77", "fb-token")
        // Called directly with the globals set, as the Facebook callback would.
        c.validateFacebookUser()
        assertTrue(Auth.opens(c, SPC_Home_Activity::class.java))
        // The backend creates a customer with login_type "facebook", and its id becomes USER_ID.
        assertEquals("facebook", Auth.customer("anu.fb@example.com")?.get("login_type")?.asString)
        assertEquals(Auth.customer("anu.fb@example.com")?.get("id")?.asString, Auth.prefs.getString(Constants.USER_ID, null))
        assertEquals("anu.fb@example.com", Auth.users().single().userId)
        assertEquals("AnuRao", MyApplication.userName)
    }

    @Test
    fun facebookAccountOfPasswordUserIsRefused() {
        Auth.facebookSdk()
        val c = chooser()
        mail = "priya@example.com"
        facebookInput = FacebookInput("Priya", "priya@example.com", FacebookSdk.getApplicationId(), "fb-78", "fb-token")
        c.validateFacebookUser()
        assertEquals(Auth.str(R.string.FACEBOOKLOGIN_ISSUE), Auth.awaitToast())
        // After the refusal no Facebook access token is current, no activity starts and no User is
        // stored.
        assertNull(AccessToken.getCurrentAccessToken())
        assertNull(shadowOf(c).nextStartedActivity)
        assertTrue(Auth.users().isEmpty())
    }
}
