/*
 * Builds a context whose resources resolve in a chosen locale. The companion's updateLocale reads
 * the passed context's configuration, sets the locale on it, and wraps a context created from that
 * configuration in a new ContextWrapper.
 */
package com.cyratec.freyrenergycx.Utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

class ContextUtils(base: Context?) : ContextWrapper(base) {
    companion object {
        @SuppressLint("NewApi")
        fun updateLocale(context: Context, newLocale: Locale): ContextWrapper {
            var mContext = context
            val configuration: Configuration = mContext.getResources().getConfiguration()
            // The check is strictly greater than N, so API 24 takes the else branch and only API
            // 25 and up set a locale list.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                configuration.setLocale(newLocale)
                val localeList = LocaleList(newLocale)
                // This changes the process-wide default locale list, not just the returned
                // context.
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
                mContext = mContext.createConfigurationContext(configuration)
            } else {
                configuration.setLocale(newLocale)
            }
            val updatedConfig = mContext.createConfigurationContext(configuration)
            return ContextWrapper(updatedConfig)
        }
    }
}
