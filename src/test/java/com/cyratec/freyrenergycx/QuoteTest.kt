/*
 * Tests the instant-quote form, the quote screen it opens and the proposals list, plus helpers
 * that other tests in the package also use. signInNewCustomer creates a fresh customer on the test
 * server and sets the app's login globals. fillQuoteForm answers the form and its map picker,
 * quoteShown waits for the quote fragment to fill, and quotesOf reads one customer's quote
 * records. The SPC_quote_calc tests skip the form: quoteCalc adds the fragment directly with a
 * quote parsed from quoteJson, so its display rules can be checked against chosen server values.
 * Server lists are always read and written inside blocks synchronized on the state object.
 */
package com.cyratec.freyrenergycx

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Activities.PdfWebview
import com.cyratec.freyrenergycx.Activities.SPC_GetQuote_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Pdffile_Activity
import com.cyratec.freyrenergycx.Model.GetQuota_data
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ValidateResponse
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.Clock
import stubs.server.obj
import stubs.server.s

/** E1 the instant quote (form, computed quote, submitted quotation) and E2 the proposals and quotations list. */
@RunWith(RobolectricTestRunner::class)
class QuoteTest {
    /**
     * Id of the customer created for each test, used to find that customer's quotes.
     */
    private lateinit var customerId: String

    @Before
    fun setUp() {
        AppTest.setUp()
        customerId = signInNewCustomer("Asha Rao")
    }

    @Test
    fun homeFabGetsInstantQuoteAndSubmitsIt() {
        val home = AppTest.launch(SPC_Home_Activity::class.java).get()
        home.findViewById<View>(R.id.fabAddEntry).performClick()
        val quote = AppTest.next(home)!!.get() as SPC_GetQuote_Activity
        // The form fragment sits in the quote activity under the tag "GetQuote".
        fillQuoteForm(quote, quote.supportFragmentManager.findFragmentByTag("GetQuote")!!, "3000")
        val calc = quoteShown(quote)!!
        // 3000 a month at 7/kWh, 120 kWh per kW: 3.6 kW at 55 000 per kW, saving the whole bill
        assertEquals("3.6", text(calc, R.id.system_size_txt))
        assertEquals(rupees(198000.0), text(calc, R.id.total_system_cost_txt))
        // Lifetime savings equal 3000 × 12 × 25 = 900 000 and are shown without the ".00" that the
        // cost keeps.
        assertEquals(rupees(900000.0).replace(".00", ""), text(calc, R.id.lifeTime_savings_txt))
        assertEquals("18%", text(calc, R.id.returnOn_investmet_txt))
        assertEquals(View.VISIBLE, calc.findViewById<View>(R.id.yes_flow).visibility)
        // Getting a quote sets QUOTEGIVEN in preferences.
        assertTrue(quote.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(Constants.QUOTEGIVEN, false))
        // The quote is recorded as submitted on the server once it is shown, before submit_quote
        // is pressed.
        assertTrue(AppTest.waitFor { quotesOf(customerId).any { it.s("_submitted") == "true" && it.s("systemCost") == "198000" } })
        calc.findViewById<View>(R.id.submit_quote).performClick()
        // submit_quote then shows the proposal screen, which greets the customer by name.
        AppTest.waitFor { quote.findViewById<TextView>(R.id.proposal_heading) != null }
        assertEquals("Congratulations Asha Rao!", quote.findViewById<TextView>(R.id.proposal_heading).text.toString())
    }

    @Test
    fun proTabQuotesBusinessWithoutFinanceOverHome() {
        val home = AppTest.launch(SPC_Home_Activity::class.java).get()
        // Selecting the Pro tab adds its form fragment, tagged with the tab's id.
        home.findViewById<BottomNavigationView>(R.id.bnvHome).selectedItemId = R.id.Pro
        AppTest.waitFor { home.supportFragmentManager.findFragmentByTag("${R.id.Pro}")?.view != null }
        // Business category with finance tag "2", which the checks below show leads to the
        // no-finance flow.
        fillQuoteForm(home, home.supportFragmentManager.findFragmentByTag("${R.id.Pro}")!!, "20000", R.id.business, "2")
        val calc = quoteShown(home)!!
        // business: 9/kWh, 45 000 per kW; 18.5 kW is under 50 kW, so a lease is offered
        assertEquals("18.5", text(calc, R.id.system_size_txt))
        assertEquals(rupees(832500.0), text(calc, R.id.total_system_cost_txt))
        assertEquals("You are eligibile for a lease on your total system cost.", text(calc, R.id.eligible_txt))
        assertEquals(View.VISIBLE, calc.findViewById<View>(R.id.no_flow).visibility)
        assertEquals(View.GONE, calc.findViewById<View>(R.id.yes_flow).visibility)
    }

    @Test
    fun quoteFormNeedsAddressCategoryAndBill() {
        val quote = AppTest.launch(SPC_GetQuote_Activity::class.java).get()
        val form = quote.supportFragmentManager.findFragmentByTag("GetQuote")!!
        // Validation order is address, then category, then amount, each reported by toast; with
        // only an amount typed, the address message comes first.
        form.requireView().findViewById<EditText>(R.id.amount_txt).setText("3000")
        form.requireView().findViewById<View>(R.id.getQuote_btn).performClick()
        assertEquals("Please select your address", ShadowToast.getTextOfLatestToast())
        // An address is now picked, but no category card is tapped.
        fillQuoteForm(quote, form, "3000", category = null)
        assertEquals("Please select project category", ShadowToast.getTextOfLatestToast())
        fillQuoteForm(quote, form, "", category = R.id.residential)
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast())
        // None of the refused attempts created a quote record.
        assertTrue(quotesOf(customerId).isEmpty())
    }

    @Test
    fun billTheServerRefusesShowsItsMessage() {
        val quote = AppTest.launch(SPC_GetQuote_Activity::class.java).get()
        // A bill of 0 passes the form checks but is refused by the server; its message shows as a
        // toast and no quote fragment is added.
        fillQuoteForm(quote, quote.supportFragmentManager.findFragmentByTag("GetQuote")!!, "0")
        assertTrue(AppTest.waitFor { ShadowToast.getTextOfLatestToast() == "Please enter a valid monthly bill amount." })
        assertNull(quote.supportFragmentManager.findFragmentByTag("quotecalc_frag"))
    }

    // ---- SPC_quote_calc's own rules, on a quote as the server answers it ----

    @Test
    fun financeChoiceDecidesTheNextStep() {
        // "Yes" and "Maybe" both show yes_flow and "No" shows no_flow, with the other flow hidden
        // each time; finance is the assertion message, so a failure names its case.
        for ((finance, shown) in listOf("Yes" to R.id.yes_flow, "Maybe" to R.id.yes_flow, "No" to R.id.no_flow)) {
            val calc = quoteCalc(quoteJson(), finance)
            assertEquals(finance, View.VISIBLE, calc.findViewById<View>(shown).visibility)
            assertEquals(finance, View.GONE, calc.findViewById<View>(if (shown == R.id.yes_flow) R.id.no_flow else R.id.yes_flow).visibility)
        }
    }

    @Test
    fun emptyEligibilityMessageHidesItsCard() {
        assertEquals(View.VISIBLE, quoteCalc(quoteJson(), "No").findViewById<View>(R.id.cardView12).visibility)
        // An empty eligibilityMessage hides cardView12.
        assertEquals(View.GONE, quoteCalc(quoteJson(eligibility = ""), "No").findViewById<View>(R.id.cardView12).visibility)
    }

    @Test
    fun co2AboveATonneShowsTonsElseKgs() {
        // treeCnt_txt appears twice in the layout; texts returns both in order, trees first. 4251
        // kg of CO2 shows as "4 Tons", while 800 stays "800 Kgs".
        val tons = quoteCalc(quoteJson(co2 = "4251", trees = "202"), "No")
        assertEquals(listOf("202", "4 Tons"), texts(tons, R.id.treeCnt_txt))
        val kgs = quoteCalc(quoteJson(co2 = "800", trees = "38"), "No")
        assertEquals(listOf("38", "800 Kgs"), texts(kgs, R.id.treeCnt_txt))
    }

    @Test
    fun shownQuoteIsSubmittedWithItsFigures() {
        // Showing the quote submits it with its own figures, so the server gets id QT-<customerId>
        // with cost 310000.
        quoteCalc(quoteJson(id = "QT-$customerId", cost = "310000"), "No")
        assertTrue(AppTest.waitFor { quotesOf(customerId).any { it.s("id") == "QT-$customerId" && it.s("systemCost") == "310000" && it.s("_submitted") == "true" } })
    }

    // ---- E2 ----

    @Test
    fun menuListsProposalsAndQuotationsAndOpensThem() {
        // The proposal has a PDF URL on the test server and the quotation has none; addQuote puts
        // each new record at the front.
        addQuote("proposal", "PR-$customerId", "520000", "${AppTest.server.state.base}files/proposal-$customerId.pdf")
        addQuote("quotation", "QS-$customerId", "250000", null)
        val home = AppTest.launch(SPC_Home_Activity::class.java).get()
        val list = openMenuRow(home, 1, "proposal")
        // The title counts both records.
        AppTest.waitFor { text(list, R.id.fragment_title) == "My Proposals (2)" }
        assertEquals("My Proposals (2)", text(list, R.id.fragment_title))
        val rows = list.findViewById<RecyclerView>(R.id.proposals_recyclerview)
        // Waits until the rows are bound; findViewById returns the first match in traversal order.
        AppTest.waitFor { rows.findViewById<View>(R.id.Pdownload_img) != null && rows.findViewById<View>(R.id.quoteAmount_txt) != null }
        // The first amount found is the quotation's, added last and so listed first, shown without
        // ".00".
        assertEquals(rupees(250000.0).replace(".00", ""), text(rows, R.id.quoteAmount_txt))
        // The download icon opens PdfWebview and stores the proposal's PDF URL in
        // MyApplication.pdfUrl.
        rows.findViewById<View>(R.id.Pdownload_img).performClick()
        assertEquals(PdfWebview::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals("${AppTest.server.state.base}files/proposal-$customerId.pdf", MyApplication.pdfUrl)
        // Tapping the quotation's row opens its details fragment, showing the cost with decimals
        // and the stored system size.
        rows.findContainingItemView(rows.findViewById(R.id.quoteAmount_txt))!!.performClick()
        AppTest.waitFor { home.supportFragmentManager.findFragmentByTag(Constants.QUOTATIONDETAILS)?.view != null }
        val view = home.supportFragmentManager.findFragmentByTag(Constants.QUOTATIONDETAILS)!!.requireView()
        assertEquals(rupees(250000.0), text(view, R.id.total_system_cost_txt))
        assertEquals("4 kW", text(view, R.id.system_size_txt))
    }

    @Test
    fun withoutProposalsTheBundledOnesOpenTheirPdf() {
        val home = AppTest.launch(SPC_Home_Activity::class.java).get()
        val list = openMenuRow(home, 1, "proposal")
        // With no proposals on the server, the list still shows two entries of the app's own.
        AppTest.waitFor { text(list, R.id.fragment_title) == "My Proposals (2)" }
        assertEquals("My Proposals (2)", text(list, R.id.fragment_title))
        val rows = list.findViewById<RecyclerView>(R.id.proposals_recyclerview)
        AppTest.waitFor { rows.findViewById<View>(R.id.Pdownload_img) != null }
        rows.findViewById<View>(R.id.Pdownload_img).performClick()
        val pdf = shadowOf(home).nextStartedActivity
        assertEquals(SPC_Pdffile_Activity::class.java.name, pdf.component!!.className)
        // Opening the asset named by PDFURL throws if the app ships no such file, so this checks
        // the path is real.
        home.assets.open(pdf.getStringExtra(Constants.PDFURL)!!).close()
    }

    /**
     * Index 0 puts the new quote first; the fields mirror a submitted quote owned by customerId.
     */
    private fun addQuote(type: String, id: String, cost: String, pdf: String?) = synchronized(AppTest.server.state) {
        AppTest.server.state.quotes.add(0, obj("_owner" to customerId, "id" to id, "documentType" to type, "name" to "Rooftop $type", "customerType" to "residential",
            "systemSize" to "4 kW", "systemCost" to cost, "solarSystemLife" to "25", "lifeTimeSaveings" to "1008000", "returnsOnInvestment" to "18",
            "co2Emissions" to "4723", "treesSaved" to "225", "eligibilityMessage" to "", "created" to Clock.long(), "pdfStr" to pdf, "_submitted" to "true"))
    }

    /**
     * Builds the server's quote JSON with only the varied fields as parameters; values are
     * inserted without escaping, so they must not contain double quotes.
     */
    private fun quoteJson(id: String = "QC1", cost: String = "198000", eligibility: String = "Your system cost includes the state subsidy which you're eligible for!",
                          co2: String = "4251", trees: String = "202") =
        """{"id":"$id","projectName":"Project","projectCategory":"residential","systemSize":"3.6","systemCost":"$cost","monthlySavings":"3000",
           "solarSystemLife":"25","lifeTimeSaveings":"900000","returnsOnInvestment":"18","eligibilityMessage":"$eligibility","areaLoad":"360 sq.ft",
           "minimumContractLoad":"4 kW","co2Emissions":"$co2","treesSaved":"$trees","billSaved":"3000","oneYearEnergySavings":"5184"}"""

    /** The quote screen as the form opens it, over SPC_GetQuote_Activity, for [json] as the server answered. */
    private fun quoteCalc(json: String, finance: String): View {
        // The host activity supplies the getQuote container the fragment is added into.
        val host = AppTest.launch(SPC_GetQuote_Activity::class.java).get()
        val calc = SPC_quote_calc().apply {
            arguments = Bundle().apply {
                // The quote is passed as a Serializable GetQuota_data parsed by Gson, with
                // category and finance as strings.
                putSerializable("quote", Gson().fromJson(json, GetQuota_data::class.java))
                putString("category", "residential")
                putString("finance", finance)
            }
        }
        // commitNow attaches the fragment synchronously; the method then waits until the energy
        // list has rows, so the view is bound before it returns.
        host.supportFragmentManager.beginTransaction().add(R.id.getQuote, calc, "quotecalc_frag").commitNow()
        AppTest.waitFor { calc.requireView().findViewById<RecyclerView>(R.id.energy_recyclerview_getquote).childCount > 0 }
        return calc.requireView()
    }
}

/** A fresh customer in the stand-in (so shared seeded users stay as they are), signed in to the app; returns the id. */
internal fun signInNewCustomer(name: String, type: String = Constants.CLIENT_USER): String = synchronized(AppTest.server.state) {
    // The lock covers id allocation, the customer record and the token mapping together.
    val s = AppTest.server.state
    val id = "${s.nextId()}"
    // The phone is "91234" plus the id padded to five digits, so id 7 gives 9123400007.
    s.customers.add(obj("id" to id, "customer_id" to "CUS-$id", "name" to name, "email" to "c$id@example.com", "phone" to "91234${id.padStart(5, '0')}",
        "address" to "4 Hill Street, Hyderabad", "city" to "Hyderabad", "state" to "Telangana", "zipcode" to "500081", "mobileVerified" to "1"))
    // Maps "tok-test-<id>" to the id, so the app's requests resolve to this customer.
    s.tokens["tok-test-$id"] = id
    MyApplication.token = "tok-test-$id"
    MyApplication.userType = type
    MyApplication.userName = name
    MyApplication.ISADSHOW = true
    // Marks the mobile number verified and the tooltip shown; commit writes before returning.
    RuntimeEnvironment.getApplication().getSharedPreferences(MyApplication.PREF_NAME, 0).edit()
        .putString(Constants.IS_MOBILENUMVERIFIED, "1").putBoolean(Constants.ISTOOLTIPSHOWN, true).commit()
    id
}

/**
 * filter copies the matching records into a new list while locked, so callers can iterate it
 * without the lock.
 */
internal fun quotesOf(customerId: String) = synchronized(AppTest.server.state) { AppTest.server.state.quotes.filter { it.s("_owner") == customerId } }

/** Fills the quote form as a user does: category card, address picked on the map, monthly bill, finance choice; then asks for the quote. */
internal fun fillQuoteForm(host: FragmentActivity, form: Fragment, bill: String, category: Int? = R.id.residential, financeTag: String? = null) {
    val v = form.requireView()
    // A null category taps no card, as the validation test needs.
    category?.let { v.findViewById<View>(it).performClick() }
    v.findViewById<View>(R.id.mapimg_btn).performClick()
    // The map button starts the picker, which the test answers with result code 2 and a nine-item
    // "message" list: postal code, coordinates, region names and the full address.
    val map = shadowOf(host).nextStartedActivity
    val address = arrayListOf("500081", "17.4483", "78.3915", "IN", "India", "Telangana", "Hyderabad", "Hyderabad", "12 Lake Road, Hyderabad")
    shadowOf(host).receiveResult(map, 2, Intent().putStringArrayListExtra("message", address))
    v.findViewById<EditText>(R.id.amount_txt).setText(bill)
    // financeTag taps the radio button carrying that tag; null taps none.
    financeTag?.let { v.findViewById<RadioGroup>(R.id.radio_group).findViewWithTag<View>(it).performClick() }
    v.findViewById<View>(R.id.getQuote_btn).performClick()
}

internal fun quoteShown(host: FragmentActivity): View? {
    // The fragment counts as shown once its total-cost text is non-empty; the method returns null
    // if it never appeared within the wait.
    AppTest.waitFor { host.supportFragmentManager.findFragmentByTag("quotecalc_frag")?.view?.findViewById<TextView>(R.id.total_system_cost_txt)?.text?.isNotEmpty() == true }
    return host.supportFragmentManager.findFragmentByTag("quotecalc_frag")?.view
}

/** Opens the Menu tab of [home], taps its row [position] and returns the view of the fragment it adds under [tag]. */
internal fun openMenuRow(home: SPC_Home_Activity, position: Int, tag: String): View {
    home.findViewById<BottomNavigationView>(R.id.bnvHome).selectedItemId = R.id.menu
    var row: View? = null
    // Captures the row's view in the same check that waits for its view holder to exist.
    AppTest.waitFor { home.findViewById<RecyclerView>(R.id.menu_recyclerview)?.findViewHolderForAdapterPosition(position)?.itemView.also { row = it } != null }
    row!!.performClick()
    AppTest.waitFor { home.supportFragmentManager.findFragmentByTag(tag)?.view != null }
    return home.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
}

internal fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

/** The texts of every TextView with [id] under [v], in order. */
internal fun texts(v: View, id: Int): List<String> =
    if (v.id == id && v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it), id) } else emptyList()

/**
 * Uses the app's own currency formatter, so expected amounts match the screen whatever its format.
 */
internal fun rupees(v: Double) = ValidateResponse().currencyLocale(v)
