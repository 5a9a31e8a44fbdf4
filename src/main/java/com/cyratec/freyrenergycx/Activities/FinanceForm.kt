/*
 * Lists the banks that can finance a solar quote and passes the chosen one on to a loan calculator
 * screen. onCreate reads the serialized quote from the launching intent, then getbanklist sends
 * state, city and quote figures to the bank-list endpoint. On a "true" status it fills a
 * RecyclerView through FinancelistAdapter. A tap calls financeDetails with the row position, which
 * starts Finance_form_calc, and that screen's result codes 1000 or 1001 are passed back up while
 * this screen closes. quotaData must be set before getbanklist runs, and bankdata before any row
 * is tapped.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Interfaces.financeDetails
import com.cyratec.freyrenergycx.Model.BankData
import com.cyratec.freyrenergycx.Model.BankList
import com.cyratec.freyrenergycx.Model.FinanceBankList
import com.cyratec.freyrenergycx.Model.GetQuota_data
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Network.ApiInterface1
import com.cyratec.freyrenergycx.Network.ServiceBuilder1
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.CommonUtils

import java.io.Serializable

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FinanceForm :BaseActivity(), financeDetails{
    /**
     * Holds the last successful bank list so that financeDetails can index the same array the
     * adapter shows.
     */
    var bankdata:Array<BankData>?=null

    var quotaData: GetQuota_data? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finance_form)
        val backButton = findViewById<ImageButton>(R.id.bankform_backBtn)
        backButton.setOnClickListener{
            finish()
        }
        intent.getStringExtra("state")
        // The "quote" extra must be present and be a GetQuota_data, because this non-null cast
        // throws otherwise.
        quotaData = intent.getSerializableExtra("quote") as GetQuota_data
        getbanklist()
    }

    fun getbanklist() {
        try {
            val requestInterface = ServiceBuilder1.buildService(ApiInterface1::class.java)
            MyApplication.token
                // The arguments are positional: state and city come from the launching intent, and
                // the remaining five values come from the quote, including its one-year energy
                // savings.
                val reqInstance = FinanceBankList(intent.getStringExtra("state"),intent.getStringExtra("city"),
                    quotaData!!.systemSize,quotaData!!.projectCategory,quotaData!!.zipcode,quotaData!!.systemCost,
                    quotaData!!.getoneYearEnergySavings())
            val call = requestInterface.getFinanceBanksList(reqInstance)
            // The call runs asynchronously, and Retrofit delivers these callbacks on the main
            // thread, so they can touch the views directly.
            call.enqueue(object : Callback<BankList> {
                override fun onFailure(call: Call<BankList>, t: Throwable) {
                    println("errror$t")
                    // A throwable with no localized message shows a single space instead of null.
                    toast(this@FinanceForm, CommonUtils(applicationContext, t.localizedMessage ?: " "))
                }

                override fun onResponse(call: Call<BankList>, response: Response<BankList>) {
                    if (response.isSuccessful) {
                        val quotalist = response.body()?.status
                        // The status is compared as the string "true", so any other value, or a
                        // missing body, falls to the empty-state branch.
                        if (quotalist == "true") {
                            findViewById<TextView>(R.id.nofinacne).visibility=View.GONE
                            findViewById<RecyclerView>(R.id.finance_list).visibility=View.VISIBLE

                            // The array is saved to the field before the adapter is built, so taps
                            // always read the data that is on screen.
                            bankdata= response.body()!!.data

                            println(bankdata)

                            val recyclerView =
                                findViewById<RecyclerView>(R.id.finance_list)
                            // Pass the data to the adapter

                           val financelist = FinancelistAdapter(bankdata!!, this@FinanceForm, this@FinanceForm)

                            // Create a LayoutManager and set it to the RecyclerView
                            val layoutManager = LinearLayoutManager(this@FinanceForm,RecyclerView.VERTICAL,false)
                            // Vertical and not reversed, so banks appear top to bottom in the
                            // order returned.
                            recyclerView.layoutManager = layoutManager

                            // Set the adapter to the RecyclerView
                            recyclerView.adapter = financelist
                        }else{
                            findViewById<TextView>(R.id.nofinacne).visibility=View.VISIBLE
                            findViewById<RecyclerView>(R.id.finance_list).visibility=View.GONE
                        }
                    } else if (response.code() in 400..500) {
                        try {
                            val errorBody: ResponseBody? = response.errorBody()
                            // The error body is parsed as a JSON object, and a missing "message"
                            // key shows " "; parse failures land in the catch below.
                            val jObjError = JsonParser().parse(errorBody?.string()).asJsonObject
                            toast(
                                this@FinanceForm,
                                CommonUtils(applicationContext, jObjError.get("message")?.asString ?: " ")
                            )
                        } catch (e: Exception) {
                            println(e.localizedMessage)
                        }
                    }
                }
            })
        }catch (e:Exception){
            val error = e.localizedMessage
            println(error)
        }
    }

    override fun financeDetails(position: Int) {
        // Each extra is read through bankdata?.get(position), so a null array gives null extras,
        // while a position past the end throws.
        val intent = Intent(this, Finance_form_calc::class.java)
        intent.putExtra("quote", quotaData as Serializable?)
        intent.putExtra("bank_logo",bankdata?.get(position)?.bankLogo)
        intent.putExtra("bank_name",bankdata?.get(position)?.bankName)
        intent.putExtra("min_tenure",bankdata?.get(position)?.minTenure)
        intent.putExtra("max_tenure",bankdata?.get(position)?.maxTenure)
        intent.putExtra("interest",bankdata?.get(position)?.interest)
        intent.putExtra("id",bankdata?.get(position)?.id)
        intent.putExtra("loanpercentage",bankdata?.get(position)?.loanPercentage)
        intent.putExtra("charges",bankdata?.get(position)?.charges)
        intent.putExtra("emi",bankdata?.get(position)?.emi)
        intent.putExtra("energysavings",bankdata?.get(position)?.energySavings)
        // The result is matched in onActivityResult by resultCode only, not by this request code.
        startActivityForResult(intent,1000)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 1000 or 1001 is forwarded unchanged to this screen's caller. Any other result,
        // such as a cancel, leaves this list open.
        when (resultCode) {
            1000 -> {
                setResult(1000)
                finish()
                // Called after finish so that the exit uses the slide-up animation instead of the
                // default one.
                overridePendingTransition(R.anim.slide_out_up, R.anim.stay)
            }
            1001 -> {
                setResult(1001)
                finish()
                overridePendingTransition(R.anim.slide_out_up, R.anim.stay)
            }
        }
    }
}
