package com.cyratec.freyrenergycx

import android.Manifest
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyratec.freyrenergycx.Activities.SPC_CustomerDetails_Activity
import com.cyratec.freyrenergycx.Maps.FetchAddressIntentService
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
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
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.Locale

/**
 * M1: the address picker on a map and projects around me. Under Robolectric the served maps library finds no Play
 * services, so getMapAsync never calls back and no location fix comes: the test hands the app a map (a GoogleMap over
 * a delegate that keeps the camera and the circles) and a fix where its code receives them; the device's geocoder
 * answers from [Lookup].
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MapsTest.Lookup::class])
class MapsTest {
    /** The device's geocoder: one address at the point asked for, or none when [found] is false. */
    @Implements(Geocoder::class)
    class Lookup {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            if (!found) emptyList() else listOf(Address(Locale.ENGLISH).apply {
                this.latitude = latitude; this.longitude = longitude; postalCode = "500081"; countryCode = "IN"
                countryName = "India"; adminArea = "Telangana"; subAdminArea = "Rangareddy"; locality = "Hyderabad"
                setAddressLine(0, "Plot 5, Madhapur, Hyderabad")
            })

        companion object {
            var found = true
        }
    }

    /** The map the library hands over in onMapReady: its camera moves where the app moves it, [settle] stops it. */
    class FakeMap {
        var target = LatLng(0.0, 0.0)
        val circles = mutableListOf<CircleOptions>()
        private var idle: Any? = null
        val map: GoogleMap

        init {
            CameraUpdateFactory.zza(fake(ICameraUpdateFactoryDelegate::class.java) { m, a ->
                ObjectWrapper.wrap(if (m.name == "newLatLngZoom") a[0] else m.name)
            })
            map = GoogleMap(fake(IGoogleMapDelegate::class.java) { m, a ->
                when (m.name) {
                    "getCameraPosition" -> CameraPosition(target, 15f, 0f, 0f)
                    "moveCamera" -> (ObjectWrapper.unwrap<Any>(a[0] as IObjectWrapper) as? LatLng)?.let { target = it }
                    "addCircle" -> circles.add(a[0] as CircleOptions)
                    "clear" -> circles.clear()
                    "setOnCameraIdleListener" -> idle = a[0]
                    else -> null
                }
            })
        }

        /** The camera comes to rest: the map tells its idle listener. */
        fun settle() {
            idle!!.javaClass.getMethod("onCameraIdle").apply { isAccessible = true }.invoke(idle)
        }
    }

    companion object {
        val MADHAPUR = LatLng(17.4483, 78.3915)
        val ADDRESS = listOf("500081", "17.4483", "78.3915", "IN", "India", "Telangana", "Rangareddy", "Hyderabad",
            "Plot 5, Madhapur, Hyderabad")

        /** An interface answered by [answer]; what it leaves out gets a neutral value (another fake for interfaces). */
        fun <T> fake(type: Class<T>, answer: (Method, Array<Any?>) -> Any? = { _, _ -> null }): T =
            type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, a ->
                val r = answer(m, a ?: emptyArray())
                val t = m.returnType
                when {
                    t == Void.TYPE -> null
                    r != null && (t.isInstance(r) || t.isPrimitive) -> r
                    t == java.lang.Boolean.TYPE -> false
                    t == java.lang.Float.TYPE -> 0f
                    t == java.lang.Double.TYPE -> 0.0
                    t == Integer.TYPE -> 0
                    t.isInterface -> fake(t)
                    else -> null
                }
            })
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.setUp()
        Lookup.found = true
    }

    private fun fix(at: LatLng) = Location("gps").apply { latitude = at.latitude; longitude = at.longitude }

    /** Runs the address lookups the screen started, in one service as Android queues them, and lets the answers in. */
    private fun lookUpAddress() {
        val service = Robolectric.buildIntentService(FetchAddressIntentService::class.java).create().get()
        generateSequence { shadowOf(app).nextStartedService }
            .forEach { ReflectionHelpers.callInstanceMethod<Unit>(service, "onHandleIntent", ClassParameter.from(Intent::class.java, it)) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : View> View.find(id: Int): T = findViewById(id)

    @Test
    fun pickedAddressFillsTheCustomerDetails() {
        // location allowed: the picker's tracker asks Play services' settings check, which fails here (no fix comes)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val details = AppTest.launch(SPC_CustomerDetails_Activity::class.java).get()
        val mapIcon = details.findViewById<View>(R.id.socialaddress_layout).find<View>(R.id.text_input_end_icon)
        assertTrue(mapIcon.isShown)
        mapIcon.performClick()
        val picker = AppTest.next(details)!!.get() as SearchMap
        val map = FakeMap()
        picker.onMapReady(map.map)
        picker.onLocationFound(fix(MADHAPUR))
        map.settle()
        lookUpAddress()
        assertEquals("Plot 5, Madhapur, Hyderabad", picker.findViewById<TextView>(R.id.location_address_txt).text.toString())

        picker.findViewById<View>(R.id.confirmLoc_btn).performClick()
        val back = shadowOf(picker)
        assertEquals(2, back.resultCode)
        assertEquals(ADDRESS, back.resultIntent.getStringArrayListExtra("message"))
        shadowOf(details).receiveResult(picker.intent, 2, back.resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        val root = details.window.decorView
        assertEquals(listOf("500081", "Telangana", "Hyderabad", "Plot 5, Madhapur, Hyderabad"),
            listOf(R.id.socialpincode_txt, R.id.social_statetxt, R.id.socialcity_txt, R.id.socialaddress_txt)
                .map { root.find<TextView>(it).text.toString() })
    }

    @Test
    fun noAddressNoResult() {
        val picker = AppTest.launch(SearchMap::class.java, Intent(app, SearchMap::class.java).putExtra("type", "quoteform")).get()
        assertEquals("Installation at", picker.findViewById<TextView>(R.id.location_des_txt).text.toString())
        picker.findViewById<View>(R.id.confirmLoc_btn).performClick()
        assertEquals("Location is Not identified", ShadowToast.getTextOfLatestToast())
        assertFalse(picker.isFinishing)

        // a point the geocoder knows no address for: the screen says so and still returns nothing
        Lookup.found = false
        val map = FakeMap()
        picker.onMapReady(map.map)
        map.target = LatLng(10.0, 70.0)
        map.settle()
        lookUpAddress()
        assertEquals("no address found", picker.findViewById<TextView>(R.id.location_address_txt).text.toString())
        picker.findViewById<View>(R.id.confirmLoc_btn).performClick()
        assertFalse(picker.isFinishing)
    }

    @Test
    fun lastCameraStopIsTheAddressReturned() {
        val picker = AppTest.launch(SearchMap::class.java).get()
        val map = FakeMap()
        picker.onMapReady(map.map)
        map.target = LatLng(17.4, 78.3)
        map.settle()
        map.target = MADHAPUR
        map.settle()
        lookUpAddress()
        picker.findViewById<View>(R.id.confirmLoc_btn).performClick()
        assertEquals(ADDRESS, shadowOf(picker).resultIntent.getStringArrayListExtra("message"))
    }

    @Test
    fun projectsAroundMeByRange() {
        MyApplication.userType = Constants.CLIENT_USER
        MyApplication.token = "seed-token-priya"
        val screen = AppTest.launch(Projectsaround_Map::class.java).get()
        val map = FakeMap()
        screen.onMapReady(map.map)
        screen.onLocationFound(fix(MADHAPUR))
        map.settle()
        val found = screen.findViewById<TextView>(R.id.installations_txt)
        val list = screen.findViewById<RecyclerView>(R.id.projects_recyclerview_coordinator)
        lookUpAddress()
        assertEquals("Plot 5, Madhapur, Hyderabad", screen.findViewById<TextView>(R.id.locationaddress_txt).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.viewprojectsbtn_txt).visibility)

        // 2 s after opening, with the address known, the 20 km range is chosen by itself
        AppTest.waitFor { found.text.isNotEmpty() }
        assertEquals("6 Projects - 20 Installations Found", found.text.toString())
        assertEquals(6, list.adapter!!.itemCount)
        assertEquals(20000.0, map.circles.last().radius, 0.0)

        screen.findViewById<View>(R.id.fiftykms_btn).performClick()
        AppTest.waitFor { found.text.startsWith("7") }
        assertEquals("7 Projects - 21 Installations Found", found.text.toString())
        screen.findViewById<View>(R.id.hundreadkmsabove_btn).performClick()
        AppTest.waitFor { found.text.startsWith("10") }
        assertEquals("10 Projects - 43 Installations Found", found.text.toString())
        assertEquals(1800000.0, map.circles.last().radius, 0.0)
        list.measure(0, 0); list.layout(0, 0, 480, 2000)
        assertEquals("0.2 km", list.getChildAt(0).find<TextView>(R.id.location_distance_txt).text.toString())
    }

    @Test
    fun draggedMarkerIsTheAddressReturned() {
        val screen = AppTest.launch(MapsActivity::class.java).get()
        screen.onMapReady(FakeMap().map)
        screen.findViewById<View>(R.id.btn_confirmLoc).performClick()
        assertEquals("Location is Not identified", ShadowToast.getTextOfLatestToast())

        val make = Marker::class.java.constructors.single()
        screen.onMarkerDragEnd(make.newInstance(fake(make.parameterTypes[0]) { m, _ ->
            if (m.name == "getPosition") MADHAPUR else null
        }) as Marker)
        assertEquals("Plot 5, Madhapur, Hyderabad", screen.findViewById<TextView>(R.id.location_address_txt).text.toString())
        screen.findViewById<View>(R.id.btn_confirmLoc).performClick()
        assertEquals(2, shadowOf(screen).resultCode)
        assertEquals(ADDRESS, shadowOf(screen).resultIntent.getStringArrayListExtra("message"))
    }
}
