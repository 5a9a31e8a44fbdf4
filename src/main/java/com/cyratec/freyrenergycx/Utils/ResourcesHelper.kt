package com.cyratec.freyrenergycx.Utils

import android.content.res.Resources

object ResourcesHelper {
    // shared resources instance among the library
    var resources: Resources? = null
}
