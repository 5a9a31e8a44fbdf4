/*
 * Initializes the ZohoSalesIQ SDK with this class's app and access keys when the application
 * process starts.
 */
package com.cyratec.freyrenergycx.Fragments

import android.app.Application

import com.zoho.salesiqembed.ZohoSalesIQ

open class mybot : Application() {
    val app_key = "YOUR_SALESIQ_APP_KEY"
    val access_key = "YOUR_SALESIQ_ACCESS_KEY"

    override fun onCreate() {
        super.onCreate()
        ZohoSalesIQ.init(this, app_key, access_key)
    }
}
