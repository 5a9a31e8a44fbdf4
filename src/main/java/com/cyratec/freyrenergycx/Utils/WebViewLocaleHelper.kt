package com.cyratec.freyrenergycx.Utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.webkit.WebView
import java.util.Locale

/**
 * Applies a language to the app once per instance, after a WebView has been created and destroyed.
 */
class WebViewLocaleHelper {
    private var requireWorkaround = true

    // changes the app language to the given one
    fun implementWorkaround(context: Context, language: String?) {
        // runs only once per helper instance
        if (requireWorkaround && language != null) {
            // The flag is cleared before any work, so later calls on this instance do nothing,
            // even if this call throws.
            requireWorkaround = false

            // creates and destroys a WebView before the locale is applied
            WebView(context).destroy()

            // sets the default locale to the given language
            val locale = Locale(language)
            Locale.setDefault(locale)
            // A fresh Configuration is used, so the locale is the only value set on it before it
            // is applied.
            val config = Configuration()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale)
            } else {
                config.locale = locale
            }

            // updates language at app level
            val metrics = context.resources?.displayMetrics
            context.resources?.updateConfiguration(config, metrics)
        }
    }
}
