package com.cyratec.freyrenergycx.DB

import android.content.Context
import android.widget.Toast

/**
 * Toast.show needs a Looper thread, normally the main thread.
 */
fun Context.toast(message:String){
    Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
}

// Same JVM signature as Context.toast, hence its own JVM name.
@JvmName("toastWith")
fun toast(context: Context, message: String) {
    context.toast(message)
}
