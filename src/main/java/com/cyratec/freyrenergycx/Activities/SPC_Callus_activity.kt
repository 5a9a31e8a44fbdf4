/*
 * Shows a call-us support screen whose button opens the phone dialer with phoneNumber filled in.
 * ACTION_DIAL only fills in the number, so the user still places the call.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.cyratec.freyrenergycx.R

class SPC_Callus_activity : AppCompatActivity() {

    val phoneNumber = "5550100123"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spc_calllus_support)

        findViewById<Button>(R.id.callus).setOnClickListener {


            val intent = Intent(Intent.ACTION_DIAL)
            // Gives the "tel:" URI the dialer expects, for example "tel:" followed by
            // phoneNumber's ten digits.
            intent.data = Uri.parse("tel:" + phoneNumber)
            startActivity(intent)

        }
    }


}
