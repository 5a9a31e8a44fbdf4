/*
 * Robolectric tests of the maintenance-contract (AMC) form. One test reaches the form from the
 * home screen's AMC block and its interested button, and checks that the prefilled form posts a
 * request. The other opens the form directly and walks its validation one field at a time. setUp
 * signs in a fresh customer of type CLIENT_PROJECT and keeps its id, which the tests use to pick
 * that customer's entries out of the server's amcRequests records.
 */
package com.cyratec.freyrenergycx

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.cyratec.freyrenergycx.Activities.Quotations.SPC_AMC_Activity
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Fragments.HomeFragment
import com.cyratec.freyrenergycx.Utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.s

/** E3: a maintenance contract (AMC) request, from the home's alert. */
@RunWith(RobolectricTestRunner::class)
class AmcTest {
    private lateinit var customerId: String

    @Before
    fun setUp() {
        AppTest.setUp()
        customerId = signInNewCustomer("Ravi Teja", Constants.CLIENT_PROJECT)
    }

    @Test
    fun homeAlertOpensPrefilledAmcFormThatSubmits() {
        val home = AppTest.launch(SPC_Home_Activity::class.java).get()
        // The home fragment's tag is the home menu id as text; once its view exists, the fragment
        // has been created.
        AppTest.waitFor { home.supportFragmentManager.findFragmentByTag("${R.id.home}")?.view != null }
        val amcBlock = (home.supportFragmentManager.findFragmentByTag("${R.id.home}") as HomeFragment).requireView().findViewById<View>(R.id.amc_rlayout)
        // The AMC block has to be visible for this customer type before it can be clicked.
        assertTrue(amcBlock.isShown)
        amcBlock.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.layout_interested)!!.performClick()
        // AppTest.next gives the activity that home started; the cast fails the test if that
        // activity is not the AMC form.
        val amc = AppTest.next(home)!!.get() as SPC_AMC_Activity
        // The form's fields are filled after launch, so the test waits for the name before reading
        // them.
        AppTest.waitFor { field(amc, R.id.amc_fullName_txt).text.isNotBlank() }
        assertEquals("Ravi Teja", field(amc, R.id.amc_fullName_txt).text.toString())
        assertEquals("4 Hill Street, Hyderabad", field(amc, R.id.amc_address_txt).text.toString())
        field(amc, R.id.amc_systemsize_txt).setText("5")
        amc.findViewById<CheckBox>(R.id.amc_termscandsCheckbox).isChecked = true
        amc.findViewById<View>(R.id.btn_amcRegister).performClick()
        // Submitting finishes the activity, and a toast confirms the request.
        assertTrue(AppTest.waitFor { amc.isFinishing })
        assertEquals("Thank you! Our team will contact you about the maintenance contract.", ShadowToast.getTextOfLatestToast())
        // Reads the server state under its lock and takes the last AMC request owned by this
        // customer.
        val request = synchronized(AppTest.server.state) { AppTest.server.state.records["amcRequests"]!!.last { it.s("_owner") == customerId } }
        // The checked terms box is recorded as the string true under agree.
        assertEquals(listOf("Ravi Teja", "5", "true"), listOf(request.s("name"), request.s("systemSize"), request.s("agree")))
    }

    @Test
    fun amcFormChecksEachFieldInTurn() {
        val amc = AppTest.launch(SPC_AMC_Activity::class.java).get()
        AppTest.waitFor { field(amc, R.id.amc_fullName_txt).text.isNotBlank() }
        // Sets one field, taps submit and returns that field's error, so each assertion checks one
        // rule.
        fun submit(id: Int, value: String): CharSequence? {
            field(amc, id).setText(value)
            amc.findViewById<View>(R.id.btn_amcRegister).performClick()
            return field(amc, id).error
        }
        // A single space counts as an empty name.
        assertEquals("Please enter your name", submit(R.id.amc_fullName_txt, " "))
        field(amc, R.id.amc_fullName_txt).setText("Ravi Teja")
        assertEquals("Please enter a valid email id", submit(R.id.amc_email_txt, "ravi@"))
        field(amc, R.id.amc_email_txt).setText("ravi@example.com")
        assertEquals("Please enter a valid phone number", submit(R.id.amc_register_mobile_txt, ""))
        // 9123 passes the empty check, and its length error appears only once the system size is
        // filled, so the length check comes later in the order.
        field(amc, R.id.amc_register_mobile_txt).setText("9123")
        assertEquals("Please enter a valid system size", submit(R.id.amc_systemsize_txt, ""))
        submit(R.id.amc_systemsize_txt, "5")
        assertEquals("Please enter a valid 10 digit mobile number", field(amc, R.id.amc_register_mobile_txt).error)
        field(amc, R.id.amc_register_mobile_txt).setText("9123456780")
        assertEquals("Address is required", submit(R.id.amc_address_txt, ""))
        field(amc, R.id.amc_address_txt).setText("4 Hill Street")
        amc.findViewById<View>(R.id.btn_amcRegister).performClick()
        // With every field valid, the unchecked terms box still blocks the submit and shows a
        // toast.
        assertEquals("Please agree to the terms and privacy policy", ShadowToast.getTextOfLatestToast())
        assertFalse(amc.isFinishing)
        // No request for this customer reached the server.
        assertTrue(synchronized(AppTest.server.state) { AppTest.server.state.records["amcRequests"].orEmpty().none { it.s("_owner") == customerId } })
    }

    private fun field(a: SPC_AMC_Activity, id: Int) = a.findViewById<EditText>(id)
}
