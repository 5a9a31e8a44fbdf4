// Stand-in for Zoho SalesIQ Mobilisten (com.zoho.salesiqembed): not served in this build's registries;
// no chat service here, so starting it does nothing.
package com.zoho.salesiqembed

import android.app.Application

object ZohoSalesIQ {
    fun init(application: Application, appKey: String?, accessKey: String?) {}
}
