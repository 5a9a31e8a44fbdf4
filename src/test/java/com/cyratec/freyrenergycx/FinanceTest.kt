/*
 * Drives the finance screens under Robolectric against AppTest's server: a quote leads to the bank
 * list, a bank row leads to the loan calculator, and submitting the calculator leads to the
 * acceptance screen. Each test first signs in a new customer, so the server's records can be
 * matched to that customer's id. Tests of the calculator's own rules open it directly through
 * calcScreen, with the extras a bank row would carry. They then change radio groups and the tenure
 * spinner through tag and pickTenure, and both helpers idle the main looper so the screen
 * recomputes before the assertions read it.
 */
package com.cyratec.freyrenergycx

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Activities.FinanceAcceptance
import com.cyratec.freyrenergycx.Activities.FinanceForm
import com.cyratec.freyrenergycx.Activities.Finance_form_calc
import com.cyratec.freyrenergycx.Activities.SPC_GetQuote_Activity
import com.cyratec.freyrenergycx.Activities.SPC_financeActivity
import com.cyratec.freyrenergycx.Model.GetQuota_data
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.s
import java.time.Duration
import kotlin.math.pow

/** F1 finance information and F2 a loan through a bank: FinanceForm → Finance_form_calc → FinanceAcceptance. */
@RunWith(RobolectricTestRunner::class)
class FinanceTest {
    /**
     * Set in setUp from signInNewCustomer; the loan test uses it to pick this customer's record
     * out of the server's financeApplications.
     */
    private lateinit var customerId: String

    @Before
    fun setUp() {
        AppTest.setUp()
        customerId = signInNewCustomer("Kiran Das")
    }

    @Test
    fun quoteInfoIconShowsFinanceInformation() {
        val quote = AppTest.launch(SPC_GetQuote_Activity::class.java).get()
        // The info icon sits in the fragment tagged "GetQuote", not in the activity's own layout,
        // so it is reached through the fragment manager.
        quote.supportFragmentManager.findFragmentByTag("GetQuote")!!.requireView().findViewById<View>(R.id.info_img).performClick()
        val info = AppTest.next(quote)!!.get()
        assertTrue(info is SPC_financeActivity)
        // When the finance screen is reached from the quote's info icon, its quote section is
        // hidden.
        assertEquals(View.GONE, info.findViewById<View>(R.id.finance_quoterlayout).visibility)
    }

    @Test
    fun financeScreenQuoteButtonAnswersByUserType() {
        // This first launch runs while userType is still the signed-in customer's, and the quote
        // button finishes the screen with one result code.
        val user = AppTest.launch(SPC_financeActivity::class.java).get()
        user.findViewById<View>(R.id.finance_quote_btn).performClick()
        assertEquals(1005, shadowOf(user).resultCode)
        // Switching userType to guest before a second launch makes the same button finish with a
        // different result code.
        MyApplication.userType = Constants.CLIENT_GUEST
        val guest = AppTest.launch(SPC_financeActivity::class.java).get()
        guest.findViewById<View>(R.id.finance_quote_btn).performClick()
        assertEquals(1004, shadowOf(guest).resultCode)
    }

    @Test
    fun quoteCheckFinanceAppliesForALoanThroughABank() {
        val quote = AppTest.launch(SPC_GetQuote_Activity::class.java).get()
        fillQuoteForm(quote, quote.supportFragmentManager.findFragmentByTag("GetQuote")!!, "3000", financeTag = "1")
        quoteShown(quote)!!.findViewById<View>(R.id.check_finance).performClick()
        val banks = AppTest.next(quote)!!.get() as FinanceForm
        val list = banks.findViewById<RecyclerView>(R.id.finance_list)
        // The bank list fills from a network answer, so the test polls for the first row's holder
        // before reading it.
        AppTest.waitFor { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("State Bank of India", text(list.findViewHolderForAdapterPosition(0)!!.itemView, R.id.name_finance))
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.gotofinanceform).performClick()
        val calc = AppTest.next(banks)!!.get() as Finance_form_calc
        assertEquals("158400", text(calc, R.id.laon_amount_txt)) // 80 % of 198 000
        calc.findViewById<EditText>(R.id.Age_layout_txt).setText("34")
        tag(calc, R.id.radio_group1, "1")
        calc.findViewById<EditText>(R.id.CompanyName_txt).setText("Acme Foods")
        // Age, the radio_group1 choice tagged "1" and a company name are filled, but no tenure is
        // picked, so the submitted tenure is the default.
        calc.findViewById<View>(R.id.with_finance).performClick()
        val done = AppTest.next(calc)!!.get()
        assertTrue(done is FinanceAcceptance)
        assertEquals("Congratulations Kiran Das Your request has been submitted", text(done, R.id.acceptance_heading))
        // The state is read under its own lock, as every server read here is; last{} takes this
        // customer's newest application and throws if there is none.
        val applied = synchronized(AppTest.server.state) { AppTest.server.state.records["financeApplications"]!!.last { it.s("_owner") == customerId } }
        val job = applied.getAsJsonObject("financeData").getAsJsonObject("employementData")
        // loanAmount is the calculator's 158400, and loanTenure is the 60-month default because
        // the spinner was never touched.
        assertEquals(listOf("Acme Foods", "158400", "60"), listOf(job.s("companyName"), job.s("loanAmount"), job.s("loanTenure")))
    }

    @Test
    fun noBankListShowsNoFinanceText() {
        // A quote holding only an id and a system size is passed straight in, skipping the quote
        // screen.
        val quote = Gson().fromJson("""{"id":"Q1","systemSize":"3"}""", GetQuota_data::class.java)
        val banks = AppTest.launch(FinanceForm::class.java, Intent().putExtra("quote", quote)).get()
        // The no-finance text appears only after the bank request answers, so the test waits for
        // it; the list is then hidden.
        AppTest.waitFor { banks.findViewById<View>(R.id.nofinacne).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, banks.findViewById<View>(R.id.nofinacne).visibility)
        assertEquals(View.GONE, banks.findViewById<View>(R.id.finance_list).visibility)
    }

    // ---- Finance_form_calc's rules, opened with the extras FinanceForm hands over ----

    @Test
    fun loanIsTheBankShareOfTheCostInWholeRupees() {
        // 333333 × 75 % = 249999.75, and the screen shows 249999, so the fraction is dropped
        // rather than rounded up.
        val calc = calcScreen(cost = "333333", share = "75")
        assertEquals("249999", text(calc, R.id.laon_amount_txt))
        // before a tenure is chosen the EMI is for 60 months at 14 %
        assertEquals(emi(249999.0, 60, 14.0), text(calc, R.id.emiamount).toDouble(), 0.01)
    }

    @Test
    fun emiFollowsTheChosenTenure() {
        // The default calcScreen uses cost 200000 at 80 %, so the loan is 160000.
        val calc = calcScreen()
        tag(calc, R.id.radio_group1, "2")
        pickTenure(calc, "24 months")
        // At 14 % a year, r is about 0.011667 a month, and 160000 over 24 months comes to about
        // 7682 a month; the asserted rate is 14 % even though the extras carry "10.5".
        assertEquals(rupees(emi(160000.0, 24, 14.0)), text(calc, R.id.emiamount))
    }

    @Test
    fun emptyLoanAmountCountsAsZero() {
        val calc = calcScreen()
        // An empty loan field is read as 0, so picking a tenure afterwards formats a zero EMI
        // instead of failing.
        calc.findViewById<EditText>(R.id.laon_amount_txt).setText("")
        pickTenure(calc, "24 months")
        assertEquals(rupees(0.0), text(calc, R.id.emiamount))
    }

    @Test
    fun rblBankChargesBusinessSeventeenPercent() {
        // Only the bank name differs from the default, so the loan stays at 160000.
        val calc = calcScreen(bank = "RBL Bank")
        tag(calc, R.id.radio_group1, "2")
        pickTenure(calc, "12 months")
        assertEquals(rupees(emi(160000.0, 12, 14.0)), text(calc, R.id.emiamount))
        // Tagging radio_group "2" moves this bank's rate from 14 % to 17 %, and the EMI is
        // recomputed without picking the tenure again.
        tag(calc, R.id.radio_group, "2")
        assertEquals(rupees(emi(160000.0, 12, 17.0)), text(calc, R.id.emiamount))
    }

    @Test
    fun salariedFormNeedsAgeCompanyLoanAndTenure() {
        val calc = calcScreen()
        tag(calc, R.id.radio_group1, "1")
        // Validation stops at the first missing field: first the age toast, then the company
        // error, then the loan error, then the tenure toast, each checked after the previous one
        // is fixed.
        calc.findViewById<View>(R.id.with_finance).performClick()
        assertEquals("Please select your age category", ShadowToast.getTextOfLatestToast())
        calc.findViewById<EditText>(R.id.Age_layout_txt).setText("30")
        calc.findViewById<View>(R.id.with_finance).performClick()
        assertEquals("Please enter company name", calc.findViewById<EditText>(R.id.CompanyName_txt).error)
        calc.findViewById<EditText>(R.id.CompanyName_txt).setText("Acme")
        calc.findViewById<EditText>(R.id.laon_amount_txt).setText("")
        calc.findViewById<View>(R.id.with_finance).performClick()
        assertEquals("Please enter loan amount", calc.findViewById<EditText>(R.id.laon_amount_txt).error)
        calc.findViewById<EditText>(R.id.laon_amount_txt).setText("100000")
        // null selects the spinner's first entry, which counts as no tenure chosen.
        pickTenure(calc, null)
        calc.findViewById<View>(R.id.with_finance).performClick()
        assertEquals("Please select loan tenure", ShadowToast.getTextOfLatestToast())
        // None of the failed submits starts a screen; if one had, nextStartedActivity would hold
        // it.
        assertNull(shadowOf(calc).nextStartedActivity)
    }

    @Test
    fun businessFormNeedsTurnoverAndExperience() {
        val calc = calcScreen()
        // With radio_group "2", the form asks for turnover and experience instead of a company
        // name.
        tag(calc, R.id.radio_group, "2")
        calc.findViewById<EditText>(R.id.Age_layout_txt).setText("45")
        calc.findViewById<View>(R.id.with_finance).performClick()
        assertEquals("Please enter annual turnover", calc.findViewById<EditText>(R.id.anualturnover).error)
        calc.findViewById<EditText>(R.id.anualturnover).setText("2500000")
        calc.findViewById<View>(R.id.with_finance).performClick()
        assertEquals("Please enter your experience", calc.findViewById<EditText>(R.id.profression_txt).error)
        assertNull(shadowOf(calc).nextStartedActivity)
    }

    @Test
    fun bankRefusalShowsItsMessageAndStays() {
        val calc = calcScreen()
        tag(calc, R.id.radio_group1, "2")
        // Age 70 passes the form's own checks, so the refusal comes from the server's eligibility
        // answer, and its message is toasted.
        calc.findViewById<EditText>(R.id.Age_layout_txt).setText("70")
        calc.findViewById<View>(R.id.with_finance).performClick()
        // The toast follows an asynchronous answer, so the result of waitFor itself is asserted.
        assertTrue(AppTest.waitFor { ShadowToast.getTextOfLatestToast() == "Applicant must be between 21 and 65 years old." })
        assertNull(shadowOf(calc).nextStartedActivity)
    }

    @Test
    fun refusedEligibilityRequestHidesTheLoader() {
        val calc = calcScreen()
        // The token is swapped after the screen has opened, so only the eligibility request
        // carries it and is refused.
        MyApplication.token = "tok-stale"
        tag(calc, R.id.radio_group1, "2")
        calc.findViewById<EditText>(R.id.Age_layout_txt).setText("40")
        calc.findViewById<View>(R.id.with_finance).performClick()
        assertTrue(AppTest.waitFor { ShadowToast.getTextOfLatestToast() == "Invalid token. Please use a valid JWT token." })
        // The loader has to be hidden again on a refusal, not only on success.
        assertEquals(View.GONE, calc.findViewById<View>(R.id.finance_calc_loading).visibility)
    }

    @Test
    fun continuingWithoutFinanceCongratulates() {
        val calc = calcScreen()
        // The without-finance path skips the form checks, and its acceptance heading lacks the
        // submitted-request wording.
        calc.findViewById<View>(R.id.without_finance).performClick()
        val done = AppTest.next(calc)!!.get()
        assertEquals("Congratulations Kiran Das!", text(done, R.id.acceptance_heading))
        assertEquals("Congrats!", text(done, R.id.acceptance_subheading))
    }

    /** Finance_form_calc with what FinanceForm passes for a bank row. */
    private fun calcScreen(cost: String = "200000", share: String = "80", bank: String = "State Bank of India"): Finance_form_calc {
        // systemCost is spliced in from cost, so the loan the screen shows is cost × share / 100
        // with the fraction dropped.
        val quote = Gson().fromJson("""{"id":"Q9","systemSize":"3.6","systemCost":"$cost","projectCategory":"residential","city":"Hyderabad",
            "state":"Telangana","zipcode":"500081","oneYearEnergySavings":"5184"}""", GetQuota_data::class.java)
        // loanpercentage carries share and bank_name carries bank; these are the two inputs the
        // rate tests vary.
        val intent = Intent().putExtra("quote", quote).putExtra("bank_name", bank).putExtra("min_tenure", "12").putExtra("max_tenure", "60")
            .putExtra("interest", "10.5").putExtra("id", "1").putExtra("loanpercentage", share).putExtra("charges", "Nil")
            .putExtra("emi", "3500").putExtra("energysavings", "5184")
        return AppTest.launch(Finance_form_calc::class.java, intent).get()
    }

    private fun tag(a: Activity, group: Int, tag: String) {
        // The radio button is found by its tag inside the group; clicking it checks it and fires
        // the group's listener, and settle then lets the recalculation run.
        a.findViewById<RadioGroup>(group).findViewWithTag<View>(tag).performClick()
        settle()
    }

    /** Picks [months] ("12 months" …), or the spinner's hint when null. */
    private fun pickTenure(a: Activity, months: String?) {
        val spinner = a.findViewById<Spinner>(R.id.tenture)
        // An adapter item matches when its text equals months exactly; when months is null, index
        // 0 is taken. If no item matches, first{} throws and fails the test.
        val position = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it)?.toString() == months || (months == null && it == 0) }
        spinner.setSelection(position)
        settle()
    }

    /** Lets the shown form lay out (the spinner reports its selection then). */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Amortised monthly payment: loan × r × (1+r)^n / ((1+r)^n − 1), with r as the monthly rate in
     * fraction form. A zero rate gives 0/0, so only non-zero rates are passed in.
     */
    private fun emi(loan: Double, months: Int, percent: Double): Double {
        val r = percent / 12 / 100
        return loan * r * (1 + r).pow(months) / ((1 + r).pow(months) - 1)
    }

    /**
     * Reads a TextView's current text as a String for comparison.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
}
