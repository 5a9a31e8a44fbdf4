/*
 * Opens every activity declared in the manifest under the app's package, and every concrete
 * Fragment class found in class directories on the classpath. Failures are collected rather than
 * stopping the run, and each test ends by asserting none failed, with the list as the message.
 * extras and fragmentArgs supply, by class name, what some screens can't open without. overScreens
 * names the fragments that must cover the screen below them. Every screen opens as the signed-in
 * user Priya set in setUp. failure reduces an exception to its root cause and its top four frames.
 */
package com.cyratec.freyrenergycx

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import com.cyratec.freyrenergycx.Activities.SPC_Firebase
import com.cyratec.freyrenergycx.Activities.SPC_Home_Activity
import com.cyratec.freyrenergycx.Model.GetQuota_data
import com.cyratec.freyrenergycx.Model.InProgress
import com.cyratec.freyrenergycx.Model.InstalledProjects
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Model.ProfileData
import com.cyratec.freyrenergycx.Model.ProjectInstalledDeatils
import com.cyratec.freyrenergycx.Model.StageDetails
import com.cyratec.freyrenergycx.Utils.Constants
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.Modifier

/** Every activity of the manifest, and every fragment of the app, opens with its resources. */
@RunWith(RobolectricTestRunner::class)
class EveryScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pkg = app.packageName

    @Before
    fun setUp() {
        // Prepares the backend address and the host before the user fields are set.
        AppTest.setUp()
        // A signed-in user, so screens that expect one open as they would after a login.
        MyApplication.userType = Constants.CLIENT_USER
        MyApplication.token = "seed-token-priya"
        MyApplication.userName = "Priya Sharma"
    }

    /**
     * A minimal quote parsed from JSON, shared by the two finance screens.
     */
    private fun quote() = Gson().fromJson("""{"systemCost":"275000","state":"Telangana","city":"Hyderabad"}""", GetQuota_data::class.java)

    /** What the real flows always hand the screens that can't open without it (by class name less the package). */
    private val extras: Map<String, Intent.() -> Unit> = mapOf(
        "Fragments.Dpr_approval_list" to { putExtra("dprdetails", Gson().fromJson("""{"dpr_reports":[]}""", StageDetails::class.java)) },
        "Activities.SPC_Dpr_images" to { putExtra("arrayofimages", arrayOf("https://example.com/a.jpg")) },
        // its home tab is HomeFragment, which works only inside SPC_Home_Activity: opened on the chat tab
        "Activities.SPC_Firebase" to { putExtra(SPC_Firebase.PARAM_NAVIGATION_ID, R.id.chat) },
        "Activities.FinanceForm" to { putExtra("quote", quote()) },
        "Activities.Finance_form_calc" to {
            // The loan percentage and the energy savings are passed as strings.
            putExtra("quote", quote()); putExtra("loanpercentage", "80"); putExtra("energysavings", "24000")
        },
    )

    /** What the real flows always put in the arguments of the fragments that can't open without it. */
    private val fragmentArgs: Map<String, Bundle.() -> Unit> = mapOf(
        "SPC_EditProfile_Fragment" to { putSerializable(Constants.PROFILE_DATA, Gson().fromJson("{}", ProfileData::class.java)) },
        "SPC_ProjectDetailsFragment" to { putSerializable("data", Gson().fromJson("""{"installationDate":""}""", ProjectInstalledDeatils::class.java)) },
        "InProgressDetail_Fragment" to {
            // An array holding one StageDetails with an empty dpr_reports list.
            putSerializable(Constants.STAGEDETAILS, arrayOf(Gson().fromJson("""{"dpr_reports":[]}""", StageDetails::class.java)))
        },
        "SPC_Project_inprogress" to { putSerializable("inProgress", arrayOf<InProgress?>()) },
        "InReviewDetails_Fragment" to { putSerializable("inReview", arrayOf<InProgress?>()) },
        "SPC_Project_installed" to { putSerializable("installed", arrayOf<InstalledProjects?>()) },
        "SPCEnergyreportsFragment" to { putString(Constants.PROJECTID, "") },
    )

    /** The screens the code adds over another one: they hide it and take its taps. */
    private val overScreens = setOf("InProgressDetail_Fragment", "SPC_DetailtabFragment", "SPC_ProjectDetailsFragment",
        "SPC_MyDocuments_Fragment", "SPCDocumentsList_Fragment", "SPC_MediaFragment", "SPC_Notification", "SPC_Profilescreen_Activity",
        "SPC_Support_Activity", "SPC_guestemailus_Activity", "SPC_Faq", "SPC_EditProfile_Fragment", "SPC_Profile_Settings",
        "SPC_quote_calc", "SPCProposalFragment", "SPCEnergyreportsFragment", "SPC_QuoteView_Fragment", "SPC_DPRFragment", "SPC_getqoteform")

    /**
     * Follows the cause chain to its last link, so a wrapper exception reports the root cause. Its
     * first four frames are joined with " < ".
     */
    private fun failure(name: String, e: Throwable) =
        generateSequence(e) { it.cause }.last().let { "$name: $it @ ${it.stackTrace.take(4).joinToString(" < ")}" }

    @Test
    fun everyActivityOpens() {
        // Keeps only activities named under the app's package, leaving out those of libraries in
        // the merged manifest.
        val activities = app.packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities
            .map { it.name }.filter { it.startsWith("$pkg.") }
        val failed = activities.mapNotNull { name ->
            val intent = Intent(app, Class.forName(name))
            // The key is the class name less the package, for example "Activities.FinanceForm".
            extras[name.removePrefix("$pkg.")]?.invoke(intent)
            try {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().visible()
                // Runs work the screen posted on opening, so a crash there counts as this screen's
                // failure.
                shadowOf(Looper.getMainLooper()).idle()
                null
            } catch (e: Throwable) {
                // Throwable is caught, so errors as well as exceptions are listed under the
                // screen's name.
                failure(name, e)
            }
        }
        println("opened ${activities.size - failed.size} of ${activities.size} activities")
        // Expects zero failures, with the failure list as the message.
        assertEquals(failed.joinToString("\n"), 0, failed.size)
    }

    @Test
    fun everyFragmentOpens() {
        // The package as a resource path, to find the directories holding its classes.
        val dir = pkg.replace('.', '/')
        // Only file: URLs are walked, that is class directories, not jars. Names with '$' (nested
        // classes and lambdas) are skipped. Classes load without initializing, so static code runs
        // only for the fragments used.
        val fragments = javaClass.classLoader!!.getResources(dir).toList().filter { it.protocol == "file" }.flatMap { url ->
            val root = File(url.toURI())
            root.walk().filter { it.name.endsWith(".class") && '$' !in it.name }
                .map { Class.forName(pkg + "." + it.relativeTo(root).path.removeSuffix(".class").replace('/', '.'), false, javaClass.classLoader) }.toList()
        }.distinct().filter { Fragment::class.java.isAssignableFrom(it) && !Modifier.isAbstract(it.modifiers) }
        val failed = fragments.mapNotNull { type ->
            try {
                // A fresh home activity for each fragment, so one fragment's state doesn't reach
                // the next.
                val home = Robolectric.buildActivity(SPC_Home_Activity::class.java).setup().get()
                // Needs a no-argument constructor; a fragment without one is listed as a failure.
                val fragment = type.getDeclaredConstructor().newInstance() as Fragment
                // Every fragment gets a Bundle, which stays empty when the map has no entry for
                // it.
                fragment.arguments = Bundle().apply { fragmentArgs[type.simpleName]?.invoke(this) }
                // commitNow creates the view at once, so requireView below has one.
                home.supportFragmentManager.beginTransaction().add(R.id.frame1, fragment).commitNow()
                shadowOf(Looper.getMainLooper()).idle()
                // An over-screen without a background, or not clickable, would show the screen
                // below and let taps through; check throws "see-through", which is listed.
                if (type.simpleName in overScreens) check(fragment.requireView().run { background != null && isClickable }) { "see-through" }
                null
            } catch (e: Throwable) {
                failure(type.name, e)
            }
        }
        println("opened ${fragments.size - failed.size} of ${fragments.size} fragments")
        // Guards against passing with nothing checked when the scan finds no classes.
        assertTrue("no fragment classes found", fragments.isNotEmpty())
        assertEquals(failed.joinToString("\n"), 0, failed.size)
    }
}
