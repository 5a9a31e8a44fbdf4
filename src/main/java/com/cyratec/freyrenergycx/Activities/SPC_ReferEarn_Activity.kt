/*
 * Shows the refer-and-earn screen: on creation it asks the API for the user's referral code, using
 * the stored token, and fills the code, heading and subtitle views. It also stores the returned
 * user id. The copy action puts the displayed code on the clipboard. The refer action builds a
 * deep link from the user id and code, shortens it through Firebase Dynamic Links and opens a
 * share chooser with a formatted message. The code text view is the state both actions read, so
 * the refer action stays a no-op until the fetch has filled it. attachBaseContext applies the
 * saved language before any resources load.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.ReferResponse
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import com.cyratec.freyrenergycx.Utils.ValidateResponse

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SPC_ReferEarn_Activity : AppCompatActivity() {

    /**
     * Assigned in onCreate from the system clipboard service; null before that.
     */
    private var myClipboard: ClipboardManager? = null
    private var myClip: ClipData? = null
    var prefs: SharedPreferences? = null
    /**
     * Empty until a successful referral response sets it, and it is passed as the first deep-link
     * argument in createReferearnLink.
     */
    var userid: String = ""

    var validateResponse: ValidateResponse = ValidateResponse()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        prefs = getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)

        setContentView(R.layout.referearn_layout)

        var dataString = "ApplAnguage" + Locale.getDefault().toString()
        println(dataString)

        // Glide loads the raw resource into the loader image view.
        Glide.with(this)
            .load(R.raw.sunprologo)
            .into(findViewById<ImageView>(R.id.loader))


        myClipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

        // The request is only enqueued here, and Retrofit delivers its callbacks on the main
        // thread, so the click listeners below are attached before any response can update the
        // views.
        getTheReferalCode()


        findViewById<TextView>(R.id.copy_txtview).setOnClickListener {
            val text = findViewById<TextView>(R.id.refercode_txt).text.toString()

            // The text is trimmed, so surrounding whitespace is not copied; before the fetch
            // completes this copies whatever the layout initially holds.
            myClipboard?.setPrimaryClip(ClipData.newPlainText("text", text.trim()))
            toast(this, "Code copied")

        }


        findViewById<TextView>(R.id.termsandconditions_txt).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    SPC_ReferTC_Activity::class.java
                )
            )
        }


        findViewById<ImageButton>(R.id.refer_back).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.refernow_btn).setOnClickListener {
            val text = findViewById<TextView>(R.id.refercode_txt).text.toString()
            // Sharing starts only once a non-blank code is shown, which requires a successful
            // referral response with a code.
            if (text.trim().isNotEmpty()) {
                createReferearnLink()
            }
        }

    }


    /**
     * Builds the deep link from the user id, "SignUP" twice, the trimmed displayed code and the
     * package name, then shortens it asynchronously. On success it formats
     * R.string.refer_withproject with the code and short link and offers it through a share
     * chooser; on failure it shows the retry toast.
     */
    fun createReferearnLink() {

        val deepLink = ValidateResponse().generateDeepLinkForReferearn(
            "${userid}",
            "SignUP",
            "SignUP",
            findViewById<TextView>(R.id.refercode_txt).text.toString().trim(),
            packageName
        )

        val dynamicLinkUri = deepLink.uri

        // Shorten the deep link and share it together with the referral code
        Firebase.dynamicLinks.shortLinkAsync {
            // The long link is the deep link's URI, parsed again into a Uri.
            longLink = Uri.parse(dynamicLinkUri.toString())
        }
            .addOnSuccessListener { result ->
                // Short link created
                val shortLink = result.shortLink
                val flowchartLink = result.previewLink

                val sendIntent = Intent()

                // The format arguments are, in order, the trimmed referral code and the short
                // link.
                var referlink =
                    getString(R.string.refer_withproject, findViewById<TextView>(R.id.refercode_txt).text.toString().trim().trim(), shortLink)


                val messageText = referlink

                sendIntent.apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, messageText)
                    type = "text/plain"
                }


                // A null title lets the system chooser use its default heading.
                val shareIntent = Intent.createChooser(sendIntent, null)
                startActivity(shareIntent)

            }
            .addOnFailureListener {
                toast(this, getString(R.string.pleasetryagain))
            }
    }


    /**
     * Shows the progress card, then sends the stored token to the referral endpoint; each callback
     * hides the card again.
     */
    fun getTheReferalCode() {
        findViewById<CardView>(R.id.progressimg_layout).visibility = View.VISIBLE

        ServiceBuilder.buildService(ApiInterface::class.java).getReferAndEarnToken(
            MyApplication.token
        ).enqueue(
            object : Callback<ReferResponse> {
                override fun onResponse(
                    call: Call<ReferResponse>,
                    response: Response<ReferResponse>
                ) {
                    findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE

                    // A non-2xx HTTP result shows the retry toast, while a 2xx body whose status
                    // is not the string "true", or a null body, leaves the views unchanged without
                    // a message.
                    if (response.isSuccessful) {
                        val json_data = response.body()
                        if (json_data != null) {
                            val status = json_data.status
                            if (status == "true") {
                                // A missing data object or code yields an empty text, which keeps
                                // the refer button inert.
                                findViewById<TextView>(R.id.refercode_txt).text = json_data.data?.referral_code ?: ""
                                findViewById<TextView>(R.id.referearn_headtxt).setText(R.string.referearntxt)
                                findViewById<TextView>(R.id.refersubtxt).setText(R.string.refersubtxt)
                                userid = json_data.data?.user_id.toString()
                            }
                        }
                    } else {
                        toast(
                            this@SPC_ReferEarn_Activity,
                            getString(R.string.pleasetryagain)
                        )
                    }
                }

                // A network or parsing failure only hides the progress card, with no message.
                override fun onFailure(call: Call<ReferResponse>, t: Throwable) {
                    findViewById<CardView>(R.id.progressimg_layout).visibility = View.GONE
                }
            }
        )

    }


    /**
     * Sets the JVM default locale to the given code and builds a Configuration carrying it:
     * setLocale on API 24 and up, the locale field below. On older versions it also updates the
     * base context's resources with that configuration.
     */
    fun setAppLocale(localeCode: String) {
        try {
            val myLocale = Locale(localeCode)
            Locale.setDefault(myLocale)
            val conf = Configuration()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                conf.setLocale(myLocale)
            } else {
                conf.locale = myLocale
            }

            val metrics = applicationContext?.resources?.displayMetrics
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                applicationContext?.createConfigurationContext(conf)
            } else {
                baseContext?.resources?.updateConfiguration(conf, metrics)
            }

        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

    /**
     * Reads the saved language code, defaulting to "en", and hands super a context wrapped by
     * ContextUtils.updateLocale, so layouts and getString resolve in that language. Any exception
     * is printed.
     */
    override fun attachBaseContext(newBase: Context?) {
        try {
            val prefs = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            var language = prefs?.getString(Constants.LANGUAGECHANGE, "en")
            val locale = Locale(language!!)

            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

}
