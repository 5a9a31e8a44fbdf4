/*
 * Shows the cpentry_layout screen, whose close image finishes the activity; it has no other
 * behavior.
 */
package com.cyratec.freyrenergycx.Activities

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.cyratec.freyrenergycx.R

class SPC_CPEntryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.cpentry_layout)


        findViewById<ImageView>(R.id.closecp_btn).setOnClickListener {

            finish()
        }
    }

}
