/*
 * Shows a map on which the user picks a place by panning, and returns the address found for the
 * map centre to the calling screen. Each time the camera stops, the centre is sent to
 * FetchAddressIntentService together with an AddressResultReceiver. The reply fills the address
 * views and replaces addressStringList, which the confirm button hands back with result code 2. A
 * GPS fix from GPSTrackerPresenter centres the map, and because that fix and onMapReady can come
 * in either order, each of them checks for the other. The language saved in preferences is applied
 * to the context before the activity is created.
 */
package com.cyratec.freyrenergycx

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.PlacesClient
import com.cyratec.freyrenergycx.Maps.FetchAddressIntentService
import com.cyratec.freyrenergycx.Maps.GPSTrackerPresenter
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils

import java.util.Locale

import pub.devrel.easypermissions.EasyPermissions

class SearchMap : AppCompatActivity(), EasyPermissions.PermissionCallbacks, OnMapReadyCallback, GPSTrackerPresenter.LocationListener, GoogleMap.OnCameraIdleListener, View.OnClickListener {


    companion object {
        /**
         * Used as the request code for the location permission request and also checked in
         * onActivityResult, so both paths restart tracking through the presenter.
         */
        const val GPS_REQUEST_CODE = 999
    }

    private lateinit var etAddress: EditText
    private lateinit var mGoogleMap: GoogleMap

    private lateinit var gpsTrackerPresenter: GPSTrackerPresenter
    private lateinit var ivCurrentPosition: ImageView
    /**
     * Holds the last GPS fix until the map first settles; from then on onCameraIdle overwrites it
     * with the camera target.
     */
    private var mPosition: Location? = null

    private var mResultReceiver: AddressResultReceiver? = null
    var placesClient: PlacesClient? = null
    var predictionList: List<AutocompletePrediction>? = null

    /**
     * Stays empty until the receiver gets a non-empty result bundle, and the confirm button
     * refuses to finish while it is empty.
     */
    var addressStringList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search_map)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT


        ivCurrentPosition = findViewById(R.id.fragment_address_iv_my_location)
        ivCurrentPosition.setOnClickListener(this)

        // Handler() binds to the looper of the thread running onCreate, which is the main thread,
        // so onReceiveResult may update views directly.
        mResultReceiver = AddressResultReceiver(Handler())

        etAddress = findViewById(R.id.fragment_address_et_address)

        // The map arrives later in onMapReady, and mGoogleMap stays uninitialised until then.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.fragment_address_map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)

        gpsTrackerPresenter = GPSTrackerPresenter(this, this)

        // Only the value "quoteform" changes the header and description texts; a missing or
        // different type keeps the layout's texts.
        val type = intent.getStringExtra("type")
        if(type != null){
            if(type == "quoteform"){
                findViewById<TextView>(R.id.selectLocation_header).setText(getString(R.string.selectlocation))
                findViewById<TextView>(R.id.location_des_txt).setText(getString(R.string.installationat))
            }

        }

        findViewById<ImageButton>(R.id.back_nav).setOnClickListener{
            finish()
        }

        findViewById<Button>(R.id.confirmLoc_btn).setOnClickListener(View.OnClickListener {
            // A size of 0 means no address lookup has replied yet, for example when the camera has
            // not settled since the screen opened.
            if (addressStringList.size == 0) {
                Toast.makeText(this@SearchMap, "Location is Not identified", Toast.LENGTH_SHORT).show()
            } else {
                val intent = Intent()
                intent.putStringArrayListExtra("message", addressStringList)
                // The caller receives the address parts under the extra "message" with result code
                // 2, not RESULT_OK.
                setResult(2, intent)
                finish()
            }
        })

        // Initialize the SDK
        Places.initialize(
            applicationContext,
            resources.getString(R.string.google_maps_key)
        )

        // Create a new PlacesClient instance
        placesClient = Places.createClient(this)


        val token = AutocompleteSessionToken.newInstance()
    }


    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        // Zoom level 15 is set first so the map has a useful scale even before any location fix
        // exists.
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
        mGoogleMap.setOnCameraIdleListener(this)
        mGoogleMap.uiSettings.isMapToolbarEnabled = false
        mGoogleMap.uiSettings.isZoomControlsEnabled = false
        // Applies a fix that arrived before the map was ready; when mPosition is still null
        // nothing moves.
        animateToCurrentLocation()
    }

    override fun onLocationFound(location: Location?) {

        // Tracking stops after the first fix, and tapping the my-location button restarts it
        // through onStart.
        gpsTrackerPresenter.stopLocationUpdates()
        mPosition = location
        // When the fix arrives before the map, it is kept in mPosition so that onMapReady can move
        // the camera to it later.
        if (!::mGoogleMap.isInitialized) return
        mGoogleMap.clear()
        animateToCurrentLocation()
    }

    private fun animateToCurrentLocation() {
        if (mPosition != null) mGoogleMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(mPosition!!.latitude, mPosition!!.longitude),
                15f
            )
        )
    }

    /**
     * Returns true only when both coarse and fine location are already granted; otherwise it
     * starts the request and returns false, and a later grant reaches onPermissionsGranted.
     */
    override fun checkRequiredLocationPermission(): Boolean {
        val perms = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.google_map_permission),
                GPS_REQUEST_CODE,
                *perms
            )
            return false
        }
        return true
    }

    /**
     * The receiver travels in the intent so the service's reply reaches AddressResultReceiver on
     * the main thread.
     */
    private fun startIntentService(mLastLocation: Location?) {
        val intent = Intent(this, FetchAddressIntentService::class.java)
        intent.putExtra("RECEIVER", mResultReceiver)
        intent.putExtra("LOCATION_DATA_EXTRA", mLastLocation)
        startService(intent)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fragment_address_iv_my_location -> {
                onMyLocationClick()
            }
        }
    }

    override fun onCameraIdle() {

        // The first idle event can come before any GPS fix, so a Location is created to hold the
        // camera target.
        if (mPosition == null) {
            mPosition = Location("")
        }

        mPosition!!.latitude = mGoogleMap.cameraPosition.target.latitude
        mPosition!!.longitude = mGoogleMap.cameraPosition.target.longitude

        // The service gets its own Location built from the camera target, not the object held in
        // mPosition.
        val loc = Location("")
        loc.latitude = mGoogleMap.cameraPosition.target.latitude
        loc.longitude = mGoogleMap.cameraPosition.target.longitude

        startIntentService(loc)

    }

    private fun clearCameraMoveListener() {
        mGoogleMap.setOnCameraMoveListener(null)
    }


    override fun locationError(msg: String) {
        println("Location error $msg")
    }

    override fun onStart() {
        super.onStart()
        gpsTrackerPresenter.onStart()
    }

    /**
     * A result with GPS_REQUEST_CODE and RESULT_OK restarts location tracking.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GPS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            gpsTrackerPresenter.onStart()
        }
    }


    override fun onDestroy() {
        gpsTrackerPresenter.onPause()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result to EasyPermissions lets it call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        gpsTrackerPresenter.onStart()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }

    private fun onMyLocationClick() {
        // The icon switches to its blue form while a new fix is requested.
        ivCurrentPosition.setImageResource(R.drawable.ic_current_location_blue)
        clearCameraMoveListener()
        gpsTrackerPresenter.onStart()
    }

    inner class AddressResultReceiver(handler: Handler) : ResultReceiver(handler) {
        /**
         * The same RESULT_DATA_KEY string fills both the edit field and the address label.
         */
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            etAddress.setText(resultData.getString("RESULT_DATA_KEY"))
           findViewById<TextView>(R.id.location_address_txt).setText(resultData.getString("RESULT_DATA_KEY"))

            // The list is replaced only when the bundle has at least one entry, so an empty reply
            // leaves the previous address list in place.
            if (resultData.size() > 0) {
                addressStringList = resultData.getStringArrayList("ADDRESS") as ArrayList<String>
                addressStringList.size
            }

        }

    }


    /**
     * Any touch while a view has focus hides the soft keyboard, and the event is then dispatched
     * as usual.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        return super.dispatchTouchEvent(event)
    }



    /**
     * Reads the saved language code, defaulting to "en", and attaches a context updated to that
     * locale; with "en" stored, Locale("en") is passed to ContextUtils.updateLocale.
     */
    override fun attachBaseContext(newBase: Context?) {

        var locale: Locale? = null
        try
        {
            val preferences = newBase?.getSharedPreferences(MyApplication.PREF_NAME, MyApplication.PRIVATE_MODE)
            val  language = preferences?.getString(Constants.LANGUAGECHANGE,"en");
            locale = Locale(language!!)
            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })
        }catch (e:Exception){
            println(e.localizedMessage)
        }

    }

}
