/*
 * Shows finance information with a quote section, and reports the user's choice back to the caller
 * through a result code. Launching with the INFOBTN extra set hides the quote section. The quote
 * button returns an empty result intent and finishes.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.Constants

class SPC_financeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.finance_activity)

        findViewById<ImageView>(R.id.finance_backImg1).setOnClickListener {
            finish()
        }

        try {
            val isInfoClick = intent.getBooleanExtra(Constants.INFOBTN, false)
            if (isInfoClick) {
                findViewById<RelativeLayout>(R.id.finance_quoterlayout).visibility = View.GONE
            }
        } catch (e: java.lang.Exception) {
            System.out.println(e.localizedMessage)
        }

        findViewById<Button>(R.id.finance_quote_btn).setOnClickListener {
            // Guests get result code 1004 and all other users get 1005, so the caller's result
            // handler decides what comes next.
            if (MyApplication.userType == "guest") {
                val i2 = Intent()
                setResult(1004, i2)
                finish()
            } else {
                val i = Intent()
                setResult(1005, i)
                finish()
            }

        }
        // Opening this screen marks a push notification as viewed when the app was opened from
        // one.
        if (MyApplication.ISFROMPUSH) {
            MyApplication.ISPUSHVIEWD = true;
        }

    }

}
