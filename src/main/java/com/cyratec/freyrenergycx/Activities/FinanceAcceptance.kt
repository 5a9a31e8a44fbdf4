/*
 * Shows a congratulations screen after a request and reports the next step to its caller through a
 * result code. The withoutfinance extra picks between a greeting ending in an exclamation mark
 * with the documents views hidden, and a greeting saying the details were shared with the bank.
 */
package com.cyratec.freyrenergycx.Activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.R

class FinanceAcceptance : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_finance_acceptance)
    // Only the exact string withoutfinance takes this branch; a missing extra gives null and the
    // other one.
    if (intent.getStringExtra("withoutfinance") == "withoutfinance") {
      findViewById<TextView>(R.id.acceptance_heading).text =
        getString(R.string.Congratulations) + " " + MyApplication.userName + "!"
      findViewById<TextView>(R.id.acceptance_subheading).text = getString(R.string.Congrats)
      findViewById<TextView>(R.id.documentsready).visibility = View.GONE
      findViewById<TextView>(R.id.documents_list).visibility = View.GONE
    } else {
      findViewById<TextView>(R.id.acceptance_heading).text =
        getString(R.string.Congratulations) + " " + MyApplication.userName + " " + getString(R.string.reuest_submitted)
      findViewById<TextView>(R.id.acceptance_subheading).text = getString(R.string.your_details_shared_with_bank)
    }

    findViewById<Button>(R.id.home_btn).setOnClickListener {
      // Result 1000 comes from this button and from back; 1001 comes only from the support button.
      setResult(1000)
      finish()
    }
    findViewById<Button>(R.id.getSupport_btn).setOnClickListener {
      setResult(1001)
      finish()
    }
  }

  override fun onBackPressed() {
    setResult(1000)
    super.onBackPressed()
  }
}
