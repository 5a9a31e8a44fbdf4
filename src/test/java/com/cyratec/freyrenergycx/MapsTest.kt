/*
 * Drives the map address picker (SearchMap), the marker-drag picker (MapsActivity) and the
 * projects-around-me screen under Robolectric. The device geocoder is replaced by Lookup, so only
 * the two PLACES points have addresses. Each test sets permissions and the last known location
 * with device, then launches a screen. It then calls lookUpAddress to run the
 * FetchAddressIntentService work the screen queued and idle the main looper before reading the
 * address text. The map getter reads whatever map PlayServicesMaps handed out last, so it and drag
 * only work after a screen has created its map. address builds the exact list a picker returns
 * under "message" with result code 2.
 */
package com.cyratec.freyrenergycx

import android.Manifest
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Activities.SPC_CustomerDetails_Activity
import com.cyratec.freyrenergycx.Maps.FetchAddressIntentService
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.playservices.PlayServicesMaps
import java.util.Locale

/**
 * M1: the address picker on a map and projects around me. The map and the device's fix come from the Play services
 * stand-ins (stubs/playservices); the device's geocoder answers from [Lookup].
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MapsTest.Lookup::class])
class MapsTest {
    /** The device's geocoder: it knows the addresses of [PLACES], none elsewhere. */
    @Implements(Geocoder::class)
    class Lookup {
        /**
         * Matching uses LatLng equality on the exact doubles. For example, MADHAPUR's 17.4483,
         * 78.3915 yields one address with line "Plot 5, Madhapur, Hyderabad". Any other point,
         * including the map's start at 0.0, 0.0, yields an empty list. maxResults is not
         * consulted.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOfNotNull(PLACES[LatLng(latitude, longitude)]?.let { line ->
                Address(Locale.ENGLISH).apply {
                    // The fixed postal code, country, state, district and city must stay in step
                    // with address() and the customer-details assertion, which expect these exact
                    // strings.
                    this.latitude = latitude; this.longitude = longitude; postalCode = "500081"; countryCode = "IN"
                    countryName = "India"; adminArea = "Telangana"; subAdminArea = "Rangareddy"; locality = "Hyderabad"
                    // The only address line is the PLACES text, which the screens show in their
                    // address view and return as the last element of the result list.
                    setAddressLine(0, line)
                }
            })
    }

    companion object {
        val MADHAPUR = LatLng(17.4483, 78.3915)
        val GACHIBOWLI = LatLng(17.4401, 78.3489)
        /**
         * The keys are the exact points the tests move the camera or location to; a rounded
         * coordinate would miss in Lookup. address() returns nine strings: postal code, latitude,
         * longitude, country code, country, state, district, city, then this line.
         */
        val PLACES = mapOf(MADHAPUR to "Plot 5, Madhapur, Hyderabad", GACHIBOWLI to "Survey 12, Gachibowli, Hyderabad")

        /** What the picker returns for a place. */
        fun address(at: LatLng) = listOf("500081", "${at.latitude}", "${at.longitude}", "IN", "India", "Telangana",
            "Rangareddy", "Hyderabad", PLACES[at])
    }

    /**
     * Read once per test instance, which Robolectric gives a fresh application for each test.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.setUp()
    }

    /** The device as its user has it: location allowed and on, its last fix at [at] (none if null). */
    private fun device(at: LatLng?) {
        // Both location permissions are granted up front, so the screens' permission checks pass
        // without showing a request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setLocationEnabled(true)
        // With null, no location is simulated, so the location manager has no last location;
        // noAddressNoResult depends on this to keep the camera at 0.0, 0.0.
        at?.let { locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = it.latitude; longitude = it.longitude }) }
    }

    /** The map the screen shows, as the Play services stand-in handed it out. */
    private val map get() = PlayServicesMaps.last!!

    /** The user drags the map to [to]; the camera comes to rest there. */
    private fun drag(to: LatLng) {
        // The zoom is fixed at 15; only the target matters, because the screen reads the camera
        // target when the camera settles.
        map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(to, 15f))
        // Idling delivers the camera callbacks on the main looper, so the screen has queued its
        // address lookup before lookUpAddress drains it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the address lookups the screen started, in one service as Android queues them, and lets the answers in. */
    private fun lookUpAddress() {
        // One service instance handles every queued intent in the order the screens started them.
        // In lastCameraStopIsTheAddressReturned, the Madhapur request therefore answers last and
        // its address is the one kept.
        val service = Robolectric.buildIntentService(FetchAddressIntentService::class.java).create().get()
        // generateSequence pulls started-service intents until the queue returns null, so every
        // pending one is consumed. Each is handed to onHandleIntent by reflection, because that
        // method is protected on the service.
        generateSequence { shadowOf(app).nextStartedService }
            .forEach { ReflectionHelpers.callInstanceMethod<Unit>(service, "onHandleIntent", ClassParameter.from(Intent::class.java, it)) }
        // The service sends its answer back to the screen; idling the main looper lets the screen
        // set the address text before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Generic helper so calls can name the expected view type inline; a wrong type fails with a
     * cast error at the call site.
     */
    private fun <T : View> View.find(id: Int): T = findViewById(id)

    @Test
    fun pickedAddressFillsTheCustomerDetails() {
        device(at = MADHAPUR)
        val details = AppTest.launch(SPC_CustomerDetails_Activity::class.java).get()
        // The map icon is the end icon of the address input layout, so it is looked up inside
        // socialaddress_layout rather than from the screen root.
        val mapIcon = details.findViewById<View>(R.id.socialaddress_layout).find<View>(R.id.text_input_end_icon)
        assertTrue(mapIcon.isShown)
        mapIcon.performClick()
        val picker = AppTest.next(details)!!.get() as SearchMap
        lookUpAddress()
        // With no drag yet, the camera sits on the device's last location, which is why Madhapur's
        // address is shown first.
        assertEquals(MADHAPUR, map.camera.target)
        assertEquals("Plot 5, Madhapur, Hyderabad", text(picker.window.decorView, R.id.location_address_txt))

        drag(to = GACHIBOWLI)
        lookUpAddress()
        assertEquals("Survey 12, Gachibowli, Hyderabad", text(picker.window.decorView, R.id.location_address_txt))
        picker.findViewById<View>(R.id.confirmLoc_btn).performClick()
        val back = shadowOf(picker)
        // Confirming with a known address finishes the picker with result code 2 and the address
        // list in the "message" extra.
        assertEquals(2, back.resultCode)
        assertEquals(address(GACHIBOWLI), back.resultIntent.getStringArrayListExtra("message"))
        // receiveResult replays the activity result on the details screen with the picker's own
        // intent, code 2 and the returned data, as if the picker had just closed.
        shadowOf(details).receiveResult(picker.intent, 2, back.resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // Only four fields reach the form: elements one, six, eight and nine of the returned list
        // (postal code, state, city, address line).
        assertEquals(listOf("500081", "Telangana", "Hyderabad", "Survey 12, Gachibowli, Hyderabad"),
            listOf(R.id.socialpincode_txt, R.id.social_statetxt, R.id.socialcity_txt, R.id.socialaddress_txt).map { text(details.window.decorView, it) })
    }

    @Test
    fun noAddressNoResult() {
        // no fix: the camera stays where the map starts, a point the geocoder knows no address for
        device(at = null)
        // The "quoteform" type extra makes the picker's heading read "Installation at", checked on
        // the next line.
        val picker = AppTest.launch(SearchMap::class.java, Intent(app, SearchMap::class.java).putExtra("type", "quoteform")).get()
        assertEquals("Installation at", text(picker.window.decorView, R.id.location_des_txt))
        lookUpAddress()
        // No last location means the camera never moves from the map's initial target.
        assertEquals(LatLng(0.0, 0.0), map.camera.target)
        assertEquals("no address found", text(picker.window.decorView, R.id.location_address_txt))
        picker.findViewById<View>(R.id.confirmLoc_btn).performClick()
        // Confirming without an address shows a toast and keeps the picker open, so no result is
        // set.
        assertEquals("Location is Not identified", ShadowToast.getTextOfLatestToast())
        assertFalse(picker.isFinishing)
    }

    @Test
    fun lastCameraStopIsTheAddressReturned() {
        // No device() call here, so neither permissions nor a last location are set; only the
        // drags position the camera.
        val picker = AppTest.launch(SearchMap::class.java).get()
        drag(to = GACHIBOWLI)
        // Two drags queue two lookups in this order, so the second, Madhapur, is handled last by
        // lookUpAddress.
        drag(to = MADHAPUR)
        lookUpAddress()
        picker.findViewById<View>(R.id.confirmLoc_btn).performClick()
        assertEquals(address(MADHAPUR), shadowOf(picker).resultIntent.getStringArrayListExtra("message"))
    }

    @Test
    fun projectsAroundMeByRange() {
        // The user type and token are set before launch, because the screen reads them when it
        // fetches projects.
        MyApplication.userType = Constants.CLIENT_USER
        MyApplication.token = "seed-token-priya"
        device(at = MADHAPUR)
        val screen = AppTest.launch(Projectsaround_Map::class.java).get()
        val found = screen.findViewById<TextView>(R.id.installations_txt)
        val list = screen.findViewById<RecyclerView>(R.id.projects_recyclerview_coordinator)
        lookUpAddress()
        assertEquals("Plot 5, Madhapur, Hyderabad", text(screen.window.decorView, R.id.locationaddress_txt))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.viewprojectsbtn_txt).visibility)

        // 2 s after opening, with the address known, the 20 km range is chosen by itself
        AppTest.waitFor { found.text.isNotEmpty() }
        // The counts come from the test server's project data for the 20 km range around Madhapur.
        assertEquals("6 Projects - 20 Installations Found", found.text.toString())
        assertEquals(6, list.adapter!!.itemCount)
        // The radius is in metres, so 20 km is 20000.0. single() also proves the previous circle
        // is removed when the range changes.
        assertEquals(20000.0, map.circles.single().radius, 0.0)

        screen.findViewById<View>(R.id.fiftykms_btn).performClick()
        AppTest.waitFor { found.text.startsWith("7") }
        assertEquals("7 Projects - 21 Installations Found", found.text.toString())
        screen.findViewById<View>(R.id.hundreadkmsabove_btn).performClick()
        AppTest.waitFor { found.text.startsWith("10") }
        assertEquals("10 Projects - 43 Installations Found", found.text.toString())
        // The above-100-km range draws a circle of 1800000 metres; again only one circle is on the
        // map.
        assertEquals(1800000.0, map.circles.single().radius, 0.0)
        // The list needs a size before it lays out and binds child rows. Without measure and
        // layout, getChildAt(0) would be null.
        list.measure(0, 0); list.layout(0, 0, 480, 2000)
        // The first row is the nearest project, shown with one decimal place and a km suffix.
        assertEquals("0.2 km", list.getChildAt(0).find<TextView>(R.id.location_distance_txt).text.toString())
        assertEquals("5.0 kW", list.getChildAt(0).find<TextView>(R.id.energy_txt).text.toString())
    }

    @Test
    fun draggedMarkerIsTheAddressReturned() {
        val screen = AppTest.launch(MapsActivity::class.java).get()
        // Before any marker drag the screen has no address, so confirming only shows the toast.
        screen.findViewById<View>(R.id.btn_confirmLoc).performClick()
        assertEquals("Location is Not identified", ShadowToast.getTextOfLatestToast())

        // onMarkerDragEnd is called directly with a marker at MADHAPUR. The address text is
        // asserted straight after, with no lookUpAddress or looper idle in between.
        screen.onMarkerDragEnd(map.map.addMarker(MarkerOptions().position(MADHAPUR).draggable(true)))
        assertEquals("Plot 5, Madhapur, Hyderabad", text(screen.window.decorView, R.id.location_address_txt))
        screen.findViewById<View>(R.id.btn_confirmLoc).performClick()
        assertEquals(2, shadowOf(screen).resultCode)
        // This screen returns the same nine-string list and code 2 as SearchMap.
        assertEquals(address(MADHAPUR), shadowOf(screen).resultIntent.getStringArrayListExtra("message"))
    }
}
