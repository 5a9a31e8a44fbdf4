/*
 * Checks choosing a language on the language screen, the language the splash screen settles on
 * from the device locale and stored preference, and the setLocale helper. Tests change the
 * process-wide default Locale and LocaleList, so the device locale is captured when each test
 * instance is built and restored in tearDown. The row helper waits for the language list to fill
 * with its three entries before it picks a row by its shown text.
 */
package com.cyratec.freyrenergycx

import android.content.Intent
import android.os.LocaleList
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Activities.MainActivity
import com.cyratec.freyrenergycx.Activities.SPC_LanguageChange_Activity
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.setLocale
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** A3 change language, and the language the splash applies. */
@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    /**
     * Captured when the test instance is built, before any test code changes the default locale,
     * so tearDown can restore it.
     */
    private val device = Locale.getDefault()

    @Before
    fun setUp() {
        AppTest.setUp()
    }

    /** The app sets the process' default locale; later tests must see the device's again. */
    @After
    fun tearDown() {
        Locale.setDefault(device)
        LocaleList.setDefault(LocaleList(device))
    }

    @Test
    fun choosingTeluguRestartsTheAppInTelugu() {
        // A signed-in session is needed so that the restart after the choice goes past the splash
        // to the home screen.
        Returning.setUp(signedIn = true)
        val screen = AppTest.launch(SPC_LanguageChange_Activity::class.java).get()
        row(screen, "తెలుగు").performClick()
        // The choice is stored under LANGUAGECHANGE as the Telugu constant before the progress
        // overlay shows and the app restarts.
        assertEquals(Constants.TELUGU, Returning.prefs.getString(Constants.LANGUAGECHANGE, null))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.progressimg_layout).visibility)
        val splash = AppTest.next(screen)!!.get()
        assertTrue(splash is MainActivity)
        // The restart clears the task, so the old language screen is not left behind the splash.
        assertTrue(splash.intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val home = AppTest.next(splash, 30)!!.get()
        // The bottom navigation's home item title proves the new activity loaded Telugu resources.
        assertEquals("హోమ్", home.findViewById<BottomNavigationView>(R.id.bnvHome).menu.findItem(R.id.home).title.toString())
        // the list ticks the stored language
        val again = AppTest.launch(SPC_LanguageChange_Activity::class.java).get()
        // Exactly one row shows the tick image after the restart, and it is the stored language.
        val ticked = listOf("English", "हिन्दी", "తెలుగు")
            .filter { row(again, it).findViewById<View>(R.id.language_selected_img).visibility == View.VISIBLE }
        assertEquals(listOf("తెలుగు"), ticked)
    }

    @Test
    fun storedLanguageWinsOverTheDevicesAndOnlyHindiOrTeluguAreTakenFromIt() {
        // device language, stored language -> language the splash applies, stores and reads its texts in
        val cases = listOf(Triple("te", null, "te"), Triple("te", "en", "en"), Triple("hi", "te", "te"), Triple("fr", null, "en"))
        val next = mapOf("en" to "Next", "hi" to "आगे", "te" to "తదుపరి")
        for ((deviceLanguage, stored, applied) in cases) {
            Locale.setDefault(Locale(deviceLanguage))
            // Clearing first and then putting a null value leaves LANGUAGECHANGE absent, which is
            // the "nothing stored" case.
            Returning.prefs.edit().clear().putString(Constants.LANGUAGECHANGE, stored).commit()
            val splash = AppTest.launch(MainActivity::class.java).get()
            // The "device/stored" message, such as "fr/null", names the failing case.
            assertEquals("$deviceLanguage/$stored", applied, Returning.prefs.getString(Constants.LANGUAGECHANGE, null))
            assertEquals("$deviceLanguage/$stored", next[applied], splash.getString(R.string.next))
        }
    }

    @Test
    fun setLocaleSwitchesTheAppsTexts() {
        setLocale(Constants.HINDI)
        assertEquals("आगे", MyApplication.instance.getString(R.string.next))
    }

    private fun row(screen: SPC_LanguageChange_Activity, text: String): View {
        val list = screen.findViewById<RecyclerView>(R.id.languagechange_recylerview)
        // Waits until the RecyclerView has laid out all three rows. first then throws
        // NoSuchElementException if no row shows the given text.
        AppTest.waitFor { list.childCount == 3 }
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.language_txt).text.toString() == text }
    }
}
