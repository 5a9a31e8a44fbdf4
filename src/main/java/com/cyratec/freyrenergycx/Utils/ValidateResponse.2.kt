package com.cyratec.freyrenergycx.Utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import java.util.Locale

/**
 * Switches the process default locale and the application configuration to the given language. A
 * null language throws NullPointerException from the Locale constructor.
 */
fun setLocale(language: String?) {
    var context: Context = MyApplication.instance
    val resources = context.resources
    val configuration = resources.configuration
    val locale = Locale(language)
    Locale.setDefault(locale)
    Locale.setDefault(locale)
    configuration.setLocale(locale)
    // From API 25, configuration contexts are built from the updated configuration. Below that,
    // the shared application Resources are updated in place and keep the current display metrics.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
        context = context.applicationContext.createConfigurationContext(configuration)
        context = context.createConfigurationContext(configuration)
    } else {
        context.resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}

/**
 * Looks up one string resource in the given language. It builds a separate Resources over the same
 * assets, with the locale set on the configuration.
 */
fun getResStringLanguage(
    context: Context,
    id: Int,
    lang: String?
): String {
    val initialLocale =
        context.resources.configuration.locale
    val configuration: Configuration =
        context.resources.configuration
    // This configuration object is the context's own, so its locale is also set to lang. A null
    // lang throws here; CommonUtils catches that and returns the raw name.
    configuration.locale = Locale(lang!!)
    // Blank display metrics are enough because only a string is read, and strings do not depend on
    // screen density.
    val displayMetrics = DisplayMetrics()
    val resources = Resources(
        context.assets,
        displayMetrics, configuration
    )
    val res = resources.getString(id)
    return res
}

/**
 * Turns a server response constant into a localized message. Known constants map to string
 * resources, and any other non-null name is returned unchanged. If the lookup throws, the name
 * itself is returned. A null name still ends in NullPointerException, thrown from the catch block.
 */
fun CommonUtils(context: Context?, name: String?): String {
    // A default language of "hi_in" or "te_in" is reduced to "hi" or "te". Any other default
    // language code is passed through as is.
    val language = if (Locale.getDefault().language.equals("hi_in")) {
        try {
            "hi"
        } catch (e: Exception) {
            println(e.localizedMessage)
            return name!!
        }
    } else if (Locale.getDefault().language.equals("te_in")) {
        try {
            "te"
        } catch (e: Exception) {
            println(e.localizedMessage)
            return name!!
        }
    } else {
        Locale.getDefault().language
    }
    // A null context, a null language or a missing resource throws inside this try, and the raw
    // name is returned instead.
    return try {
        when (name) {
            ServerConstants.LOGIN_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.LOGIN_SUCCESS,
                language
            )
            ServerConstants.LOGINMAIL_FAILURE -> getResStringLanguage(
                context!!,
                R.string.LOGINMAIL_FAILURE,
                language
            )
            ServerConstants.LOGINMOBILE_FAILURE -> getResStringLanguage(
                context!!,
                R.string.LOGINMOBILE_FAILURE,
                language
            )
            ServerConstants.EMAILSEND_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.EMAILSEND_SUCCESS,
                language
            )
            ServerConstants.EMAILSEND_FAIL -> getResStringLanguage(
                context!!,
                R.string.EMAILSEND_FAIL,
                language
            )
            ServerConstants.EMAILPASSWORD_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.EMAILPASSWORD_SUCCESS,
                language
            )
            ServerConstants.EMAILPASSWORD_FAIL -> getResStringLanguage(
                context!!,
                R.string.EMAILPASSWORD_FAIL,
                language
            )
            ServerConstants.CHANGEPASSWORD_FAIL -> getResStringLanguage(
                context!!,
                R.string.CHANGEPASSWORD_FAIL,
                language
            )
            ServerConstants.MOBILEOTP_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.MOBILEOTP_SUCCESS,
                language
            )
            ServerConstants.MOBILEOTP_FAIL1 -> getResStringLanguage(
                context!!,
                R.string.MOBILEOTP_FAIL1,
                language
            )
            ServerConstants.MOBILEOTP_FAIL -> getResStringLanguage(
                context!!,
                R.string.MOBILEOTP_FAIL,
                language
            )
            ServerConstants.MOBILEPASSWORD_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.MOBILEPASSWORD_SUCCESS,
                language
            )
            ServerConstants.MOBILEOTP_EXPIRE -> getResStringLanguage(
                context!!,
                R.string.MOBILEOTP_EXPIRE,
                language
            )
            ServerConstants.VERIFYOTP_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.VERIFYOTP_SUCCESS,
                language
            )
            ServerConstants.VERIFYOTP_FAIL -> getResStringLanguage(
                context!!,
                R.string.VERIFYOTP_FAIL,
                language
            )
            ServerConstants.VALIDOTP -> getResStringLanguage(
                context!!,
                R.string.VALIDOTP,
                language
            )
            ServerConstants.FACEBOOKLOGIN_ISSUE -> getResStringLanguage(
                context!!,
                R.string.FACEBOOKLOGIN_ISSUE,
                language
            )
            ServerConstants.FACEBOOKREGISTER_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.FACEBOOKREGISTER_SUCCESS,
                language
            )
            ServerConstants.FACEBOOKREGISTER_FAIL -> getResStringLanguage(
                context!!,
                R.string.FACEBOOKREGISTER_FAIL,
                language
            )
            ServerConstants.ACCESSTOKEN_FAIL -> getResStringLanguage(
                context!!,
                R.string.ACCESSTOKEN_FAIL,
                language
            )
            ServerConstants.GOOGLELOGIN_FAIL -> getResStringLanguage(
                context!!,
                R.string.GOOGLELOGIN_FAIL,
                language
            )
            ServerConstants.CUSTOMERREGISTER_FAIL -> getResStringLanguage(
                context!!,
                R.string.CUSTOMERREGISTER_FAIL,
                language
            )
            ServerConstants.CUSTOMERREGISTER_ISSUE -> getResStringLanguage(
                context!!,
                R.string.CUSTOMERREGISTER_ISSUE,
                language
            )
            ServerConstants.UPDATECUSTOMER_FAIL -> getResStringLanguage(
                context!!,
                R.string.UPDATECUSTOMER_FAIL,
                language
            )
            ServerConstants.UPDATECUSTOMER_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.UPDATECUSTOMER_SUCCESS,
                language
            )
            ServerConstants.UPDATEPIC_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.FACEBOOKREGISTER_FAIL,
                language
            )
            ServerConstants.UPDATEPIC_FAIL -> getResStringLanguage(
                context!!,
                R.string.UPDATEPIC_FAIL,
                language
            )
            ServerConstants.GETPROFILE_SUCCESS -> getResStringLanguage(
                context!!,
                R.string.GETPROFILE_SUCCESS,
                language
            )
            ServerConstants.GETPROFILE_FAIL -> getResStringLanguage(
                context!!,
                R.string.GETPROFILE_FAIL,
                language
            )
            ServerConstants.JWTTOKEN_SUCEESS -> getResStringLanguage(
                context!!,
                R.string.JWTTOKEN_SUCEESS,
                language
            )
            ServerConstants.JWTTOKEN_FAIL -> getResStringLanguage(
                context!!,
                R.string.JWTTOKEN_FAIL,
                language
            )
            ServerConstants.JWTTOKEN_ISSUE -> getResStringLanguage(
                context!!,
                R.string.JWTTOKEN_ISSUE,
                language
            )
            ServerConstants.JWTERROR -> getResStringLanguage(
                context!!,
                R.string.JWTERROR,
                language
            )
            ServerConstants.JWTLOGOUT -> getResStringLanguage(
                context!!,
                R.string.JWTLOGOUT,
                language
            )
            ServerConstants.VALID_INVERTER -> getResStringLanguage(
                context!!,
                R.string.VALID_INVERTER,
                language
            )
            ServerConstants.INVALID_INVETER -> getResStringLanguage(
                context!!,
                R.string.INVALID_INVETER,
                language
            )
            ServerConstants.INVERTER_LOGIN -> getResStringLanguage(
                context!!,
                R.string.INVERTER_LOGIN,
                language
            )
            ServerConstants.INVERTER_FAIL -> getResStringLanguage(
                context!!,
                R.string.INVERTER_FAIL,
                language
            )
            ServerConstants.INVERTER_ISSUE -> getResStringLanguage(
                context!!,
                R.string.INVERTER_ISSUE,
                language
            )
            ServerConstants.LOGOUTSUCCESSFUL -> getResStringLanguage(
                context!!,
                R.string.LOGOUTSUCCESSFUL,
                language
            )
            ServerConstants.STATESUBSIDY -> getResStringLanguage(
                context!!,
                R.string.STATESUBSIDY,
                language
            )
            ServerConstants.NOTIFICATION_MSG -> getResStringLanguage(
                context!!,
                R.string.NOTIFICATION_MSG,
                language
            )
            ServerConstants.NOTIFICATION_SUBMIT -> getResStringLanguage(
                context!!,
                R.string.NOTIFICATION_SUBMIT,
                language
            )
            ServerConstants.VALIDADDRESS -> getResStringLanguage(
                context!!,
                R.string.VALIDADDRESS,
                language
            )
            ServerConstants.VALIDSTATE -> getResStringLanguage(
                context!!,
                R.string.VALIDSTATE,
                language
            )
            ServerConstants.VALIDCITY -> getResStringLanguage(
                context!!,
                R.string.VALIDCITY,
                language
            )
            ServerConstants.VALIDZIPCODE -> getResStringLanguage(
                context!!,
                R.string.VALIDZIPCODE,
                language
            )
            ServerConstants.VALIDCATEGORY -> getResStringLanguage(
                context!!,
                R.string.VALIDCATEGORY,
                language
            )
            ServerConstants.OTPERRORMSG -> getResStringLanguage(
                context!!,
                R.string.OTPERRORMSG,
                language
            )
            ServerConstants.EMAILSENT -> getResStringLanguage(
                context!!,
                R.string.EMAILSENT,
                language
            )
            ServerConstants.PASSWORDERROR -> getResStringLanguage(
                context!!,
                R.string.PASSWORDERROR,
                language
            )
            // These constants map to resource names that differ from the constant names, so a
            // rename on either side must keep the pairing.
            ServerConstants.PPABUSINESS -> getResStringLanguage(
                context!!,
                R.string.Residentails_condition2,
                language
            )
            ServerConstants.LEASEBUSINESS -> getResStringLanguage(
                context!!,
                R.string.Residentails_condition1,
                language
            )
            // Both WhatsApp status constants map to whatsAppStatus_* resources rather than
            // resources named after the constants.
            ServerConstants.UPDATED_WHATSAPP_STATUS -> getResStringLanguage(
                context!!,
                R.string.whatsAppStatus_update,
                language
            )
            ServerConstants.FAILED_WHATSAPP_STATUS -> getResStringLanguage(
                context!!,
                R.string.whatsAppStatus_fail,
                language
            )
            else -> return name!!
        } ?: if (name == ServerConstants.UPDATED_WHATSAPP_STATUS || name == ServerConstants.FAILED_WHATSAPP_STATUS) "" else " "
    } catch (e: Exception) {
        println(e.localizedMessage)
        name!!
    }
}
