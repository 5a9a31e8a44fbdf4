/*
 * Collects a customer's finance details for a solar quote, shows a live monthly instalment (EMI)
 * for the chosen loan, and then either posts an eligibility request or skips financing. onCreate
 * reads the bank terms, the quote and the savings figures from the launching Intent and derives
 * the loan amount. It then wires two radio groups, the tenure spinner and a loan-amount text
 * watcher, and each of these recomputes the EMI through emiCalculator. Those listeners set the
 * shared fields category, selected and selectedtenture, which the with_finance validation and
 * checkeligibility read later. Both buttons end in submitQuote, which either opens
 * FinanceAcceptance directly or sends a FinanceSubmission over Retrofit and opens
 * FinanceAcceptance when the status is "true". Result codes 1000 and 1001 from that screen are
 * passed back to this screen's caller.
 */
package com.cyratec.freyrenergycx.Activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.JsonParser
import com.cyratec.freyrenergycx.DB.toast
import com.cyratec.freyrenergycx.Model.BusinessCatagory
import com.cyratec.freyrenergycx.Model.EmployementData
import com.cyratec.freyrenergycx.Model.FinanceBankList
import com.cyratec.freyrenergycx.Model.FinanceEligibility
import com.cyratec.freyrenergycx.Model.FinanceSubmission
import com.cyratec.freyrenergycx.Model.Financeresponse
import com.cyratec.freyrenergycx.Model.GetQuota_data
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.quoteData
import com.cyratec.freyrenergycx.Model.selectedBank
import com.cyratec.freyrenergycx.Network.ApiInterface1
import com.cyratec.freyrenergycx.Network.ServiceBuilder1
import com.cyratec.freyrenergycx.R
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import com.cyratec.freyrenergycx.Utils.CommonUtils

import kotlinx.android.synthetic.main.activity_finance_form_calc.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own spinner listener; onItemSelected tells spinners apart by their view id.
 */
class Finance_form_calc : AppCompatActivity(), AdapterView.OnItemSelectedListener {
    /**
     * Age band labels; ageposition holds an index into this array.
     */
    private var list_of_items = arrayOf("25-35", "36-45", "46-55")
    /**
     * Labels for the tenure spinner. Entry i must stay in step with tenturelist[i], because the
     * selected spinner position is used as an index into tenturelist to get the months.
     */
    private var list_of_items1 = arrayOf("12 months", "24 months", "36 months", "48 months", "60 months")
    /**
     * Tenure in months, indexed by selectedtenture; for example, position 2 gives 36 months.
     */
    private var tenturelist = arrayOf(12, 24, 36, 48, 60)
    /**
     * Index of the chosen spinner item, or -1 while nothing has been picked.
     */
    var ageposition = -1
    /**
     * -1 means no tenure has been chosen. While it stays -1, with_finance refuses to submit, the
     * radio_group listener falls back to 60 months and the text watcher skips recomputing.
     */
    var selectedtenture = -1
    var selectedanualturnover = -1
    /**
     * Either "Salaried" or "Business". It picks the validation path and the payload shape in
     * checkeligibility, and together with bank_name it picks the interest rate in emiCalculator.
     */
    var category = "Salaried"
    /**
     * "Yes" or "No" from radio_group1. For Salaried applicants, "Yes" makes the company name
     * required and sends it in EmployementData.
     */
    var selected = "Yes"
    var quotaData: GetQuota_data? = null
    var id: String? = null
    /**
     * Loan share of the system cost, read as text from the Intent and parsed as an Int in
     * onCreate.
     */
    var loanpercentage: String? = null
    var charges: String? = null
    var bank_logo: String? = null
    var bank_name: String? = null
    var min_tenure: String? = null
    var max_tenure: String? = null
    var interest: String? = null
    /**
     * EMI passed in by the launching screen; it is shown only when the loan amount field is
     * cleared.
     */
    var emi: String? = null
    /**
     * Computed once in onCreate as a whole-number string.
     */
    var loanamount: String? = null
    var energysavings: String? = null
    /**
     * One-shot flag, set to "withoutfinance" only by the without_finance button and read by
     * submitQuote.
     */
    var withoutfinance: String? = null
    /**
     * Formats the EMI and savings figures as currency.
     */
    val validateResponse = ValidateResponse()

    /**
     * The order of steps matters here. Extras are read first because loanamount needs both the
     * quote and loanpercentage. The text watcher is attached last, so filling laon_amount_txt with
     * the computed amount does not fire it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finance_form_calc)
        Glide.with(this).load(R.raw.sunprologo).into(loader)
        bank_logo = intent.getStringExtra("bank_logo")
        bank_name = intent.getStringExtra("bank_name")
        min_tenure = intent.getStringExtra("min_tenure")
        max_tenure = intent.getStringExtra("max_tenure")
        interest = intent.getStringExtra("interest")
        // This is a non-null cast, so a missing "quote" extra throws here and the screen never
        // finishes loading.
        quotaData = intent.getSerializableExtra("quote") as GetQuota_data
        id = intent.getStringExtra("id")
        loanpercentage = intent.getStringExtra("loanpercentage")
        charges = intent.getStringExtra("charges")
        emi = intent.getStringExtra("emi")
        energysavings = intent.getStringExtra("energysavings")
        // Parsed before energysavings is overwritten below with its formatted text, which may no
        // longer parse as a number.
        var energysavingsdouble = energysavings!!.toDouble()
        // Int arithmetic truncates toward zero: a cost of "150001" at "70" percent gives 10500070
        // / 100 = 105000. A non-numeric cost or percentage throws NumberFormatException.
        loanamount = ((quotaData!!.systemCost!!.toInt() * loanpercentage!!.toInt()) / 100).toString()

        println("loanamount" + loanamount)
        // Prefills the editable amount; the user can change it, and later EMI and submission steps
        // read the field rather than loanamount.
        laon_amount_txt.setText(loanamount)
        energysavings = validateResponse.currencyLocale(energysavingsdouble)
        // The first EMI always assumes 60 months. This shows the raw Double text from
        // emiCalculator without passing it through currencyLocale, unlike later updates.
        emiamount.text = emiCalculator(loanamount.toString(), "60")

        energysavings_txt.text = energysavings

        val adapter = ArrayAdapter(this, R.layout.spinner_item1, list_of_items)


        val adapter1 = ArrayAdapter(this, R.layout.spinner_item1, list_of_items1)


        // tenture is the only spinner in this class that is given an adapter and this activity as
        // its selection listener.
        tenture!!.setAdapter(adapter1)
        tenture!!.setSelection(5)
        tenture!!.onItemSelectedListener = this
        // Handles a category change. Tag "1" means Salaried, "2" means Business, and any other tag
        // falls back to Salaried. The EMI is recomputed after category is set, because
        // emiCalculator's rate depends on it.
        radio_group.setOnCheckedChangeListener { _, checkedId ->
            val radioButton: RadioButton? = findViewById(checkedId)
            if (radioButton != null) {


                when (radioButton.tag) {
                    "1" -> {
                        category = "Salaried";
                    }
                    "2" -> {
                        category = "Business";
                    }
                    else -> {
                        category = "Salaried";
                    }
                }

                // Salaried shows sub_form and hides yes_finance. The EMI uses the chosen tenure,
                // or 60 months when none has been chosen yet.
                if (category == "Salaried") {
                    sub_form.visibility = View.VISIBLE

                    yes_finance.visibility = View.GONE
                    if (selectedtenture >= 0) {
                        var selectedmonth = tenturelist[selectedtenture]
                        var getemi = emiCalculator(
                                laon_amount_txt.text.toString().trim(),
                                selectedmonth.toString()
                        )
                        emiamount.text = validateResponse.currencyLocale(getemi.toDouble())
                    } else {
                        var getemi = emiCalculator(
                                laon_amount_txt.text.toString().trim(),
                                "60"
                        )
                        emiamount.text = validateResponse.currencyLocale(getemi.toDouble())
                    }
                } else if (category == "Business") {
                    if (selectedtenture >= 0) {
                        var selectedmonth = tenturelist[selectedtenture]
                        var getemi = emiCalculator(
                                laon_amount_txt.text.toString().trim(),
                                selectedmonth.toString()
                        )
                        emiamount.text = validateResponse.currencyLocale(getemi.toDouble())
                    } else {
                        var getemi = emiCalculator(
                                laon_amount_txt.text.toString().trim(),
                                "60"
                        )
                        emiamount.text = validateResponse.currencyLocale(getemi.toDouble())
                    }
                    // For Business, sub_form is hidden and the turnover and experience fields are
                    // shown, but the company field is not; these are the fields with_finance
                    // checks for Business.
                    sub_form.visibility = View.GONE
                    yes_finance.visibility = View.VISIBLE
                    anualturnover_layout.visibility = View.VISIBLE
                    profression_layout.visibility = View.VISIBLE
                    company_layout.visibility = View.GONE
                }


            }


        }
        // Handles the employment answer. Tag "2" means "No" and anything else means "Yes". Both
        // answers show yes_finance, only "Yes" reveals company_layout, and the turnover and
        // experience fields are hidden either way.
        radio_group1.setOnCheckedChangeListener { _, checkedId ->
            val radioButton: RadioButton? = findViewById(checkedId)
            if (radioButton != null) {
                when (radioButton.tag) {
                    "1" -> {
                        selected = "Yes";
                    }
                    "2" -> {
                        selected = "No";
                    }
                    else -> {
                        selected = "Yes";
                    }
                }
                if (selected == "No") {

                    yes_finance.visibility = View.VISIBLE
                    company_layout.visibility = View.GONE
                    anualturnover_layout.visibility = View.GONE
                    profression_layout.visibility = View.GONE
                } else if (selected == "Yes") {
                    yes_finance.visibility = View.VISIBLE
                    company_layout.visibility = View.VISIBLE
                    anualturnover_layout.visibility = View.GONE
                    profression_layout.visibility = View.GONE
                }


            }


        }
        // Skips eligibility: the flag makes submitQuote open FinanceAcceptance straight away, with
        // no network call.
        without_finance.setOnClickListener {
            finance_calc_loading.visibility = View.VISIBLE

            withoutfinance = "withoutfinance"
            submitQuote()
        }

        // Checks the required input in order and stops at the first gap. The order is: age text;
        // then either the company name (Salaried with "Yes") or annual turnover and experience
        // (Business); then the loan amount; and last the tenure. A missing text field gets an
        // error and focus, while age and tenure problems show a toast. Only when every check
        // passes is the loader shown and submitQuote called.
        with_finance.setOnClickListener {
            try {



                if (category == "Salaried") {
                    if (selected == "Yes") {


                        // Age is judged only by whether Age_layout_txt holds non-blank text;
                        // ageposition is not consulted.
                        if (Age_layout_txt.text.toString().trim().length > 0) {
                            if (CompanyName_txt.text.toString().trim().length == 0) {
                                CompanyName_txt.setError(getString(R.string.company_name))
                                CompanyName_txt.requestFocus()
                                return@setOnClickListener
                            }
                            if (laon_amount_txt.text.toString().trim().length == 0) {
                                laon_amount_txt.setError(getString(R.string.enter_loan_amount))
                                laon_amount_txt.requestFocus()
                                return@setOnClickListener
                            }
                            // This check keeps checkeligibility from indexing tenturelist with -1.
                            if (selectedtenture != -1) {

                                finance_calc_loading.visibility = View.VISIBLE
                                submitQuote()
                            } else {
                                Toast.makeText(
                                        this,
                                        getString(R.string.select_loan_tenture),
                                        Toast.LENGTH_LONG
                                ).show()
                            }

                        } else {
                            Toast.makeText(
                                    this,
                                    getString(R.string.age_category),
                                    Toast.LENGTH_LONG
                            ).show()

                        }
                    } else {

                        if (Age_layout_txt.text.toString().trim().length > 0) {
                            if (laon_amount_txt.text.toString().trim().length == 0) {
                                laon_amount_txt.setError(getString(R.string.enter_loan_amount))
                                laon_amount_txt.requestFocus()
                                return@setOnClickListener
                            }
                            if (selectedtenture != -1) {
                                finance_calc_loading.visibility = View.VISIBLE
                                submitQuote()
                            } else {
                                Toast.makeText(
                                        this,
                                        getString(R.string.select_loan_tenture),
                                        Toast.LENGTH_LONG
                                ).show()
                            }

                        } else {
                            Toast.makeText(
                                    this,
                                    getString(R.string.age_category),
                                    Toast.LENGTH_LONG
                            ).show()

                        }
                    }

                } else {

                    if (Age_layout_txt.text.toString().trim().length > 0) {

                        if (anualturnover.text.toString().trim().length == 0) {
                            anualturnover.setError(getString(R.string.anual_turnover))
                            anualturnover.requestFocus()
                            return@setOnClickListener
                        }
                        if (profression_txt.text.toString().trim().length == 0) {
                            profression_txt.setError(getString(R.string.your_exp))
                            profression_txt.requestFocus()
                            return@setOnClickListener
                        }
                        if (laon_amount_txt.text.toString().trim().length == 0) {
                            laon_amount_txt.setError(getString(R.string.enter_loan_amount))
                            laon_amount_txt.requestFocus()
                            return@setOnClickListener
                        }
                        if (selectedtenture != -1) {
                            finance_calc_loading.visibility = View.VISIBLE
                            submitQuote()
                        } else {
                            Toast.makeText(
                                    this,
                                    getString(R.string.select_loan_tenture),
                                    Toast.LENGTH_LONG
                            ).show()
                        }


                    } else {
                        Toast.makeText(
                                this,
                                getString(R.string.age_category),
                                Toast.LENGTH_LONG
                        ).show()

                    }


                }
            } catch (e: Exception) {
                // Any exception thrown while validating is only printed, and the loader is left as
                // it was.
                println(e.localizedMessage)
            }


        }
        // Recomputes the EMI on each edit of the loan amount; see textWatcher.
        laon_amount_txt.addTextChangedListener(textWatcher)
        financeform_backBtn.setOnClickListener {
            finish()
        }
    }

    /**
     * Result 1000 is set before super.onBackPressed, so the caller receives it when this screen
     * closes.
     */
    override fun onBackPressed() {
        setResult(1000)
        super.onBackPressed()
        finish()

    }
    /**
     * Passes FinanceAcceptance's outcome up the chain. On result 1000 or 1001 this screen sets the
     * same code and closes, so the caller sees one result for the whole flow. Any other result
     * code, including a plain cancel, keeps this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {


        super.onActivityResult(requestCode, resultCode, data)

        when(resultCode){
            1000->{
                setResult(1000)
                finish()

            }
            1001->{
                setResult(1001)
                finish()

            }

        }




    }

    /**
     * Builds the request body from the quote, the bank terms and the form fields, then posts it
     * asynchronously. It reads tenturelist[selectedtenture], so it needs a tenure to have been
     * chosen, which with_finance makes sure of before calling. Any exception while building the
     * body or queuing the call is caught at the end and only printed.
     */
    fun checkeligibility() {
        try {
            var quotedata: quoteData
            var employementData: EmployementData
            var bank: selectedBank
            var finance: FinanceBankList
            var eligibility: FinanceEligibility
            var financeSubmission: FinanceSubmission

            // All three shapes share the quote, bank and finance parts and differ only in the
            // employment part. Salaried with "Yes" sends the company name, Salaried with "No"
            // sends an empty company name, and Business sends a BusinessCatagory with turnover and
            // experience instead.
            if (category == "Salaried") {
                if (selected == "Yes") {

                    // The same quote fields, in this order, are copied in all three branches, so a
                    // change to the quoteData constructor must be made in each one.
                    quotedata = quoteData(
                            quotaData!!.systemSize,
                            quotaData!!.solarSystemLife,
                            quotaData!!.returnsOnInvestment,
                            quotaData!!.eligibilityMessage,
                            quotaData!!.city,
                            quotaData!!.latitude,
                            quotaData!!.zipcode,
                            quotaData!!.minimumContractLoad,
                            quotaData!!.systemCost,
                            quotaData!!.projectCategory,
                            quotaData!!.lifeTimeSaveings,
                            quotaData!!.billSaved,
                            quotaData!!.id,
                            quotaData!!.treesSaved,
                            quotaData!!.state,
                            quotaData!!.projectName,
                            quotaData!!.co2Emissions,
                            quotaData!!.areaLoad,
                            quotaData!!.longitude,
                            quotaData!!.monthlySavings,
                            quotaData!!.installationAddress,
                            quotaData!!.getNeedFinance()
                    )

                    // Employment details carry the "Yes" answer, the loan amount, the tenure in
                    // months (for example "36" for spinner position 2) and the company name.
                    employementData = EmployementData(
                            selected,
                            laon_amount_txt.text.toString().trim(),
                            tenturelist[selectedtenture].toString(),
                            CompanyName_txt.text.toString().trim()
                    )
                    // The bank terms are sent back exactly as the Intent extras read in onCreate.
                    bank = selectedBank(
                            bank_logo,
                            bank_name,
                            max_tenure,
                            min_tenure,
                            interest,
                            id,
                            loanpercentage,
                            charges
                    )

                    // The finance part repeats the quote's location, size, category, cost and
                    // one-year energy savings.
                    finance = FinanceBankList(
                            quotaData!!.state,
                            quotaData!!.city,
                            quotaData!!.systemSize,
                            quotaData!!.projectCategory,
                            quotaData!!.zipcode,
                            quotaData!!.systemCost,
                            quotaData!!.getoneYearEnergySavings()

                    )
                    eligibility =
                            FinanceEligibility(
                                    Age_layout_txt.text.toString().trim(),
                                    category,
                                    employementData,
                                    bank,
                                    finance
                            )

                    financeSubmission = FinanceSubmission(quotedata, eligibility)

                } else {
                    quotedata = quoteData(
                            quotaData!!.systemSize,
                            quotaData!!.solarSystemLife,
                            quotaData!!.returnsOnInvestment,
                            quotaData!!.eligibilityMessage,
                            quotaData!!.city,
                            quotaData!!.latitude,
                            quotaData!!.zipcode,
                            quotaData!!.minimumContractLoad,
                            quotaData!!.systemCost,
                            quotaData!!.projectCategory,
                            quotaData!!.lifeTimeSaveings,
                            quotaData!!.billSaved,
                            quotaData!!.id,
                            quotaData!!.treesSaved,
                            quotaData!!.state,
                            quotaData!!.projectName,
                            quotaData!!.co2Emissions,
                            quotaData!!.areaLoad,
                            quotaData!!.longitude,
                            quotaData!!.monthlySavings,
                            quotaData!!.installationAddress,
                            quotaData!!.getNeedFinance()
                    )

                    // Same as the "Yes" case, except the company name is sent as an empty string.
                    employementData = EmployementData(
                            selected,
                            laon_amount_txt.text.toString().trim(),
                            tenturelist[selectedtenture].toString(),
                            ""
                    )
                    bank = selectedBank(
                            bank_logo,
                            bank_name,
                            max_tenure,
                            min_tenure,
                            interest,
                            id,
                            loanpercentage,
                            charges
                    )

                    finance = FinanceBankList(
                            quotaData!!.state,
                            quotaData!!.city,
                            quotaData!!.systemSize,
                            quotaData!!.projectCategory,
                            quotaData!!.zipcode,
                            quotaData!!.systemCost,
                            quotaData!!.getoneYearEnergySavings()

                    )
                    eligibility =
                            FinanceEligibility(
                                    Age_layout_txt.text.toString().trim(),
                                    category,
                                    employementData,
                                    bank,
                                    finance
                            )

                    financeSubmission = FinanceSubmission(quotedata, eligibility)

                }


            } else {
                quotedata = quoteData(
                        quotaData!!.systemSize,
                        quotaData!!.solarSystemLife,
                        quotaData!!.returnsOnInvestment,
                        quotaData!!.eligibilityMessage,
                        quotaData!!.city,
                        quotaData!!.latitude,
                        quotaData!!.zipcode,
                        quotaData!!.minimumContractLoad,
                        quotaData!!.systemCost,
                        quotaData!!.projectCategory,
                        quotaData!!.lifeTimeSaveings,
                        quotaData!!.billSaved,
                        quotaData!!.id,
                        quotaData!!.treesSaved,
                        quotaData!!.state,
                        quotaData!!.projectName,
                        quotaData!!.co2Emissions,
                        quotaData!!.areaLoad,
                        quotaData!!.longitude,
                        quotaData!!.monthlySavings,
                        quotaData!!.installationAddress,
                        quotaData!!.getNeedFinance()
                )

                // Business details hold the turnover, experience, loan amount and tenure months,
                // and are passed to FinanceEligibility in place of EmployementData.
                var catagory: BusinessCatagory = BusinessCatagory(
                        anualturnover.text.toString().trim(),
                        profression_txt.text.toString().trim(),
                        laon_amount_txt.text.toString().trim(),
                        tenturelist[selectedtenture].toString()
                )

                bank = selectedBank(
                        bank_logo,
                        bank_name,
                        max_tenure,
                        min_tenure,
                        interest,
                        id,
                        loanpercentage,
                        charges
                )
                finance = FinanceBankList(
                        quotaData!!.state,
                        quotaData!!.city,
                        quotaData!!.systemSize,
                        quotaData!!.projectCategory,
                        quotaData!!.zipcode,
                        quotaData!!.systemCost,
                        quotaData!!.getoneYearEnergySavings()

                )

                eligibility = FinanceEligibility(
                        Age_layout_txt.text.toString().trim(),
                        category,
                        catagory,
                        bank,
                        finance
                )
                financeSubmission = FinanceSubmission(quotedata, eligibility)

            }




            // ServiceBuilder1 supplies the ApiInterface1 implementation, and the request is
            // authorised with MyApplication.token.
            val request = ServiceBuilder1.buildService(ApiInterface1::class.java)
            val call: Call<Financeresponse> = request.financeEligibility(
                    MyApplication.token,
                    financeSubmission
            )
            println(financeSubmission)
            // Retrofit delivers these callbacks on Android's main thread, so they can change views
            // directly. Every path that reaches a callback hides the loader that the buttons
            // showed.
            call.enqueue(object : Callback<Financeresponse> {
                // Called on a network or conversion failure; shows the throwable's message, or a
                // single space when it has none.
                override fun onFailure(call: Call<Financeresponse>, t: Throwable) {
                    finance_calc_loading.visibility = View.GONE

                    println(t)
                    toast(this@Finance_form_calc, CommonUtils(applicationContext, t.localizedMessage ?: " "))

                }

                override fun onResponse(
                        call: Call<Financeresponse>,
                        response: Response<Financeresponse>
                ) {
                    if (response.isSuccessful) {

                        // Success depends on the body's status being the string "true", not just
                        // on the HTTP code; a null body goes to the else branch.
                        if (response.body()?.status == "true") {
                            finance_calc_loading.visibility = View.GONE
                            Toast.makeText(
                                    applicationContext,
                                    response.body()?.message,
                                    Toast.LENGTH_LONG
                            ).show()
                            // Uses request code 1000; whatever FinanceAcceptance returns is
                            // handled in onActivityResult.
                            val intent = Intent(this@Finance_form_calc, FinanceAcceptance::class.java)

                            startActivityForResult(intent,1000)
                        } else {
                            finance_calc_loading.visibility = View.GONE

                            Toast.makeText(
                                    applicationContext,
                                    response.body()?.message,
                                    Toast.LENGTH_LONG
                            ).show()
                        }

                    } else {

                        finance_calc_loading.visibility = View.GONE
                        // Only codes 400 through 500 inclusive get a message, read from the
                        // "message" field of the JSON error body. A missing field or an unparsable
                        // body leaves a single space. Other non-success codes, such as 502, only
                        // hide the loader.
                        if (response.code() in 400..500) {
                            var error = response.errorBody()
                            var value: String = " "
                            try {
                                val jsonObject = JsonParser().parse(error!!.string()).asJsonObject
                                value = jsonObject.get("message")?.asString ?: " "
                            } catch (e: Exception) {
                                println(e.localizedMessage)
                            }
                            if (value == null) {
                                value = " "
                            }
                            toast(
                                    this@Finance_form_calc,
                                    CommonUtils(
                                            applicationContext,
                                            value
                                    )
                            )

                        }

                    }

                }

            })
        } catch (e: Exception) {
            println(e.localizedMessage)
        }


    }

    /**
     * Both buttons route here, and the branch taken depends only on the withoutfinance flag.
     */
    fun submitQuote() {
        // This flag is only ever set by without_finance and is cleared here once read, so a later
        // submitQuote call from with_finance checks eligibility again.
        if (withoutfinance == "withoutfinance") {
            withoutfinance = null
            finance_calc_loading.visibility= View.GONE
            // Sends the same marker string as an extra. Request code 1000 routes the result
            // through onActivityResult, just as in the eligibility path.
            val intent = Intent(this@Finance_form_calc, FinanceAcceptance::class.java)

           intent.putExtra("withoutfinance","withoutfinance")
            startActivityForResult(intent,1000)
        } else {
            checkeligibility()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("Not yet implemented")
    }

    /**
     * Stores the selected position in the field that matches the parent spinner's view id; only
     * the tenure branch also refreshes the EMI.
     */
    override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
    ) {
        if (parent != null) {

            if (parent.id == R.id.Age_layout) {
                ageposition = position

            } else if (parent.id == R.id.anualturnover_layout) {
                selectedanualturnover = position

            } else if (parent.id == R.id.tenture) {
                selectedtenture = position
                // Recomputes the EMI for the new tenure from whatever loan amount is currently
                // typed. An empty or non-numeric amount counts as zero.
                if (position >= 0) {
                    var selectedmonth = tenturelist[position]
                    var getemi = emiCalculator(
                            laon_amount_txt.text.toString().trim(),
                            selectedmonth.toString()
                    )
                    emiamount.text = validateResponse.currencyLocale(getemi.toDouble())

                }


            }
        }
    }

    /**
     * Uses the reducing-balance EMI formula P·r·(1+r)^n / ((1+r)^n − 1), where r is the monthly
     * rate and n the number of months. For example, 100000 over 12 months at 14% gives r ≈
     * 0.011667 and (1+r)^12 ≈ 1.14934, so EMI ≈ 100000 × 0.011667 × 1.14934 / 0.14934 ≈ 8979. It
     * returns Double.toString, which callers parse back before formatting.
     */
    fun emiCalculator(loanAmount: String, loanTenure: String): String {
        // The annual rate is 17% when bank_name equals the one bank name checked here and the
        // category is Business, and 14% otherwise. Dividing by 12 and by 100 gives a monthly
        // fraction, for example 14% gives about 0.011667.
        var rate = if (bank_name == "RBL Bank" && category == "Business") {
            17.0 / 12 / 100
        } else {
            14.0 / 12 / 100
        }
        var n = loanTenure.toDouble()

        // An empty or non-numeric loan amount counts as 0.0, which gives an EMI of 0.
        var numberator = (loanAmount.toDoubleOrNull() ?: 0.0) * rate * (Math.pow((1 + rate), n))
        // Both rates are positive, so for n of at least 1 this stays above zero.
        var denominator = (Math.pow((1 + rate), n) - 1)

        return (numberator / denominator).toString()

    }

    /**
     * Property initializers run when the activity is constructed, so this watcher already exists
     * when onCreate attaches it.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
        ) {
        }

        override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
        ) {
            // A non-empty amount recomputes the EMI only once a tenure has been chosen; otherwise
            // the displayed EMI is left as it is.
            if (charSequence.isNotEmpty()) {

                if(selectedtenture>=0){
                    var selectedmonth = tenturelist[selectedtenture]
                    // Reads the same laon_amount_txt view through findViewById rather than using
                    // charSequence.
                    var loanamount = findViewById<TextInputEditText>(R.id.laon_amount_txt).text.toString()
                    var getemi = emiCalculator(loanamount.trim(), selectedmonth.toString())

                    findViewById<TextView>(R.id.emiamount).setText(
                            validateResponse.currencyLocale(getemi.toDouble())
                    )
                }

            } else {
                // Clearing the field restores the EMI passed in by the launching screen, or 0.0
                // when that extra was absent; a non-numeric extra throws here.
                findViewById<TextView>(R.id.emiamount).setText(
                        validateResponse.currencyLocale(
                                emi?.toDouble() ?: 0.0
                        )
                )
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

}
