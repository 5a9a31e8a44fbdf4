/*
 * Shows a four-box OTP entry screen, highlighting whichever box has focus. Each box's focus
 * listener paints its own box with otp_txt_background and resets the other three to
 * otp_background, so at most one box looks active after a handler runs. The back arrow starts
 * SPC_Forgotpwd_Activity as a new screen instead of finishing this one. The Next button opens
 * SPC_Pwdresetsuccess_Activity directly.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.cyratec.freyrenergycx.R

class OTP1Activity : AppCompatActivity() {
    var res: Int = R.drawable.otp_background


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)

        //back arrow button opens--->[SPC_Forgotpwd_Activity]
        val imgbtn = findViewById<ImageButton>(R.id.imageButton)
        // Starting a new activity leaves this screen on the back stack below it.
        imgbtn.setOnClickListener {
            val intent = Intent(this@OTP1Activity, SPC_Forgotpwd_Activity::class.java)
            startActivity(intent)
        }

        //Next button to navigate ahead--->[SPC_Pwdresetsuccess_Activity]
        val btnnext = findViewById<Button>(R.id.Next_btn)
        btnnext.setOnClickListener {
            val intent = Intent(this@OTP1Activity, SPC_Pwdresetsuccess_Activity::class.java)
            startActivity(intent)
        }
        val edittext1 = findViewById<EditText>(R.id.otp_1)
        // The handler ignores hasFocus and runs when focus is both gained and lost. The highlight
        // therefore ends on whichever box's handler ran last.
        edittext1.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            findViewById<EditText>(R.id.otp_1).setBackgroundResource(R.drawable.otp_txt_background)
            findViewById<EditText>(R.id.otp_2).setBackgroundResource(R.drawable.otp_background)
            findViewById<EditText>(R.id.otp_3).setBackgroundResource(R.drawable.otp_background)
            findViewById<EditText>(R.id.otp_4).setBackgroundResource(R.drawable.otp_background)

        }



        val edittext2 = findViewById<EditText>(R.id.otp_2)
        // Same pattern for the second box: only otp_2 gets the active drawable.
        edittext2.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            findViewById<EditText>(R.id.otp_1).setBackgroundResource(R.drawable.otp_background)
            findViewById<EditText>(R.id.otp_2).setBackgroundResource(R.drawable.otp_txt_background)
            findViewById<EditText>(R.id.otp_3).setBackgroundResource(R.drawable.otp_background)
            findViewById<EditText>(R.id.otp_4).setBackgroundResource(R.drawable.otp_background)
        }



        val edittext3 = findViewById<EditText>(R.id.otp_3)
        // Same pattern for the third box, which ignores hasFocus as well.
        edittext3.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            findViewById<EditText>(R.id.otp_1).setBackgroundResource(R.drawable.otp_background)
            findViewById<EditText>(R.id.otp_2).setBackgroundResource(R.drawable.otp_background)
            findViewById<EditText>(R.id.otp_3).setBackgroundResource(R.drawable.otp_txt_background)
            findViewById<EditText>(R.id.otp_4).setBackgroundResource(R.drawable.otp_background)
        }


        val edittext4 = findViewById<EditText>(R.id.otp_4)
        // Same pattern for the fourth box, which completes the set, so every box clears the other
        // three.
        edittext4.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            findViewById<EditText>(R.id.otp_1).setBackgroundResource(R.drawable.otp_background)
            findViewById<EditText>(R.id.otp_2).setBackgroundResource(R.drawable.otp_background)
            findViewById<EditText>(R.id.otp_3).setBackgroundResource(R.drawable.otp_background)
            findViewById<EditText>(R.id.otp_4).setBackgroundResource(R.drawable.otp_txt_background)
        }
    }
}
