/*
 * Shows a map around the user, reverse-geocodes the map centre and lists projects within a chosen
 * radius of that centre. A GPS fix or any camera move ends in onCameraIdle, which sends the camera
 * target to FetchAddressIntentService. AddressResultReceiver stores the returned address list and
 * shows the view-projects button. The radius buttons read entries 1 and 2 of that list as the
 * centre; each draws one circle, zooms to fit it and calls getNearByProjects, which posts the
 * centre and the radius constant to the API and fills the RecyclerView. Granted permissions and an
 * OK activity result restart the GPS tracker, and attachBaseContext applies the saved language
 * before any view is built.
 */
package com.cyratec.freyrenergycx

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.cyratec.freyrenergycx.Adapters.Projects_aroundme_Adapter
import com.cyratec.freyrenergycx.Maps.FetchAddressIntentService
import com.cyratec.freyrenergycx.Maps.GPSTrackerPresenter
import com.cyratec.freyrenergycx.Model.MapInput
import com.cyratec.freyrenergycx.Model.Map_Data
import com.cyratec.freyrenergycx.Model.Map_response
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Network.ApiInterface
import com.cyratec.freyrenergycx.Network.ServiceBuilder
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils

import java.util.Locale

import kotlinx.android.synthetic.main.activity_projectsaround__map.*

import pub.devrel.easypermissions.EasyPermissions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Projectsaround_Map: AppCompatActivity(), EasyPermissions.PermissionCallbacks,
    OnMapReadyCallback,
    GPSTrackerPresenter.LocationListener, GoogleMap.OnCameraIdleListener, View.OnClickListener {
    /**
     * Holds either the latest GPS fix from onLocationFound or the latest camera target written by
     * onCameraIdle, so after the first camera move it follows the map centre rather than the
     * device.
     */
    private var mPosition: Location? = null
    private lateinit var gpsTrackerPresenter: GPSTrackerPresenter
    private lateinit var mGoogleMap: GoogleMap
    private lateinit var mResultReceiver: AddressResultReceiver
    private lateinit var ivCurrentPosition: ImageView

    var placesClient: PlacesClient? = null
    var predictionList: List<AutocompletePrediction>? = null
    /**
     * Filled only by AddressResultReceiver; entries 1 and 2 are parsed as latitude and longitude,
     * both for the radius circle and for the request body.
     */
    var addressStringList = ArrayList<String>()
    var locationsList = ArrayList<LatLng>()
    /**
     * Radius constant sent as the third field of MapInput; each radius button sets it before
     * requesting projects.
     */
    var btnSelection = Constants.TWENTY
    /**
     * After each radius change this holds only the circle most recently added by
     * addDeletionOfCircles.
     */
    var listCircles = mutableListOf<Circle>()
    /**
     * Set again on every request from the user type, so it always matches the current session.
     */
    var token=""

   var mapInstallData= arrayListOf<Map_Data>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_projectsaround__map)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ivCurrentPosition = findViewById(R.id.fragment_address_iv_my_location)
        ivCurrentPosition.setOnClickListener(this)
        // Handler() binds to the looper of the thread running onCreate, the main thread, so
        // onReceiveResult may touch views directly.
        mResultReceiver = AddressResultReceiver(Handler())

        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.projects_around_map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        // The tracker calls back into onLocationFound, locationError and
        // checkRequiredLocationPermission on this activity.
        gpsTrackerPresenter = GPSTrackerPresenter(this, this)
        back_nav.setOnClickListener { finish() }

        Places.initialize(
            applicationContext,
            resources.getString(R.string.google_maps_key)
        )
        placesClient = Places.createClient(this)

        val autocompleteFragment = supportFragmentManager.findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment

        // Only the ID and coordinates are requested. A selected place is only logged and does not
        // move the map or change the search centre.
        autocompleteFragment.setPlaceFields(listOf(Place.Field.ID, Place.Field.LAT_LNG))
        autocompleteFragment.setOnPlaceSelectedListener(object :
            PlaceSelectionListener {
            override fun onPlaceSelected(place: Place) {
                val latlan=place.latLng
                if (latlan != null) {
                    Log.e("lat",latlan.latitude.toString())
                }
            }

            override fun onError(place: Status) {

            }

        })
        val token = AutocompleteSessionToken.newInstance()

        twentykms_btn.setOnClickListener(){
            twentykmSelection()
        }
        fiftykms_btn.setOnClickListener(){
            fiftykms_btn.setBackgroundResource(R.drawable.btn_gradient)
            twentykms_btn.setBackgroundResource(R.drawable.google)
            hundreadkms_btn.setBackgroundResource(R.drawable.google)
            hundreadkmsabove_btn.setBackgroundResource(R.drawable.google)
            twentykms_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.fontColor))
            fiftykms_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
            hundredkms_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.fontColor))
            hundredkmsabove_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.fontColor))
            btnSelection = Constants.FIFTY
            // 50000 metres, shown at zoom 8; the other buttons use the same pairing: 20 km at 9,
            // 100 km at 7, and 1800 km at 3 for the widest option.
            addDeletionOfCircles(50000.00,8f)
        }
        hundreadkms_btn.setOnClickListener(){
            fiftykms_btn.setBackgroundResource(R.drawable.google)
            twentykms_btn.setBackgroundResource(R.drawable.google)
            hundreadkms_btn.setBackgroundResource(R.drawable.btn_gradient)
            hundreadkmsabove_btn.setBackgroundResource(R.drawable.google)
            twentykms_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.fontColor))
            fiftykms_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.fontColor))
            hundredkms_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
            hundredkmsabove_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.fontColor))
            btnSelection = Constants.HUNDERED
            addDeletionOfCircles(100000.00,7f)
        }
        hundreadkmsabove_btn.setOnClickListener(){
            fiftykms_btn.setBackgroundResource(R.drawable.google)
            twentykms_btn.setBackgroundResource(R.drawable.google)
            hundreadkms_btn.setBackgroundResource(R.drawable.google)
            hundreadkmsabove_btn.setBackgroundResource(R.drawable.btn_gradient)
            twentykms_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.fontColor))
            fiftykms_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.fontColor))
            hundredkms_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.fontColor))
            hundredkmsabove_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
            btnSelection = Constants.ABOVEHUNDERED
            addDeletionOfCircles(1800000.00,3f)
        }
        viewprojectsbtn_txt.setOnClickListener(){
            twentykmSelection()
        }
        // Two seconds after creation, if geocoding has already returned an address, the 20 km
        // radius is applied automatically; otherwise nothing happens until the user taps a button.
        Handler().postDelayed({
            if (addressStringList.size>0){
                twentykmSelection()
            }

        }, 2000)
    }

/**
 * Highlights the 20 km button and resets the other three, then requests projects and draws a 20000
 * metre circle at zoom 9; addDeletionOfCircles requests projects again with the same selection.
 */
fun twentykmSelection(){
    fiftykms_btn.setBackgroundResource(R.drawable.google)
    twentykms_btn.setBackgroundResource(R.drawable.btn_gradient)
    hundreadkms_btn.setBackgroundResource(R.drawable.google)
    hundreadkmsabove_btn.setBackgroundResource(R.drawable.google)
    twentykms_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
    fiftykms_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.fontColor))
    hundredkms_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.fontColor))
    hundredkmsabove_txt.setTextColor(ContextCompat.getColor(applicationContext, R.color.fontColor))
    btnSelection = Constants.TWENTY
    getNearByProjects()
     addDeletionOfCircles(20000.00,9f)
}
    /**
     * Draws a circle of radius metres around the geocoded centre, moves the camera there at
     * zoomvalue and refreshes the project list. Nothing happens until addressStringList has been
     * filled.
     */
    fun addDeletionOfCircles(radius:Double,zoomvalue:Float){

      if (addressStringList.size>0){
                val circleOptions = CircleOptions()
                    .center(
                        LatLng(
                            addressStringList.get(1).toDouble(),
                            addressStringList.get(2).toDouble()
                        )
                    )
                    .radius(radius).strokeColor(resources.getColor(R.color.btn_bg))
                    .fillColor(resources.getColor(R.color.mapbackground)).strokeWidth(4f);
                // mGoogleMap is lateinit and is only set in onMapReady, so this needs the map to
                // be ready.
                val addedCircle = mGoogleMap.addCircle(circleOptions)
                 mGoogleMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(addressStringList.get(1).toDouble(), addressStringList.get(2).toDouble()),
                            zoomvalue
                        )
                    )
                // Keep only the newest radius circle on the map
                if (listCircles.size>0){
                    // With an earlier circle stored, it is removed from the map and the list; the
                    // emptiness check below then stores the new one. Starting empty, the new
                    // circle is added at once and the check is skipped. Either way one circle
                    // remains.
                    listCircles.get(0).remove()
                    listCircles.removeAt(0)
                }else{
                    listCircles.add(addedCircle)
                }
                if (listCircles.isEmpty()){
                    listCircles.add(addedCircle)
                }
       getNearByProjects()
            }

    }
    /**
     * Starts at zoom 15, routes camera-idle events to onCameraIdle and hides the toolbar and zoom
     * buttons. If a GPS fix arrived before the map, the camera jumps to it now.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(15F))
        mGoogleMap.setOnCameraIdleListener(this)

        mGoogleMap.uiSettings.isMapToolbarEnabled = false
        mGoogleMap.uiSettings.isZoomControlsEnabled = false
        animateToCurrentLocation()
    }

    /**
     * Stops updates after the first fix, so each tracker start gives one recentre. If the map is
     * not ready yet, the fix is kept for onMapReady.
     */
    override fun onLocationFound(location: Location?) {
        gpsTrackerPresenter.stopLocationUpdates()
        mPosition = location
        if (!::mGoogleMap.isInitialized) return
        // Clears all overlays, including the radius circle, before recentring; the camera move
        // then triggers onCameraIdle and a new geocode.
        mGoogleMap.clear()
        animateToCurrentLocation()
    }

    override fun locationError(msg: String) {

    }

    private fun animateToCurrentLocation() {
        if (mPosition != null) {
            val currentLatLng = LatLng(
                mPosition!!.getLatitude(),
                mPosition!!.getLongitude()
            )

            mGoogleMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    currentLatLng,
                    15F
                )
            )
        }
    }


    /**
     * Returns false while the permissions are missing, after starting a request under
     * GPS_REQUEST_CODE; onPermissionsGranted then restarts the tracker.
     */
    override fun checkRequiredLocationPermission(): Boolean {
        val perms = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        if (!EasyPermissions.hasPermissions(this, *perms)) {

            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                this, getString(R.string.google_map_permission),
                GPS_REQUEST_CODE, *perms
            )
            return false
        }
        return true
    }
/**
 * Chooses the guest token for CLIENT_GUEST users and the user token otherwise, then posts the
 * centre from addressStringList with btnSelection. Any exception while building the request, for
 * example from reading a missing list entry, is caught and only printed.
 */
fun getNearByProjects(){
    try {
        val retrofitService: ApiInterface =
            ServiceBuilder.buildService(ApiInterface::class.java)
        if (MyApplication.userType.equals(Constants.CLIENT_GUEST)){
            token=MyApplication.GUESTTOKEN
        }else{
            token=MyApplication.token
        }
        val maprequest = retrofitService.getProjectsAroundMe(token, MapInput(addressStringList.get(1),addressStringList.get(2),btnSelection))
        maprequest.enqueue(object : Callback<Map_response> {
            override fun onResponse(call: Call<Map_response>, response: Response<Map_response>) {
                if (response.isSuccessful) {
                    val mapresponse = response.body()
                    if (mapresponse != null) {
                            // The API reports success as the string "true" in status; any other
                            // value, an unsuccessful HTTP code or a null body leaves the list and
                            // counts unchanged.
                            if (mapresponse.status.equals("true")){
                                val data=mapresponse.data
                                val additionalData=mapresponse.additionalData

                                if (data!=null){
                                    if (data.isNotEmpty()){
                                        // Builds text such as "3 Projects - 12 Installations
                                        // Found" from the counts in additionalData.
                                        installations_txt.text=additionalData?.projectsCount.toString()+" Projects - "+additionalData?.installationsCount.toString()+" Installations Found"
                                        projects_recyclerview_coordinator.layoutManager = LinearLayoutManager(this@Projectsaround_Map, RecyclerView.VERTICAL, false)
                                        val mapInfo = Projects_aroundme_Adapter(data,this@Projectsaround_Map)
                                        projects_recyclerview_coordinator.adapter = mapInfo

                                    }else{
                                        // An adapter over the empty list is still set, so rows
                                        // from an earlier radius are cleared rather than left
                                        // showing.
                                        installations_txt.text= "No Projects Found"
                                        projects_recyclerview_coordinator.layoutManager = LinearLayoutManager(this@Projectsaround_Map, RecyclerView.VERTICAL, false)
                                        val mapInfo = Projects_aroundme_Adapter(data,this@Projectsaround_Map)
                                        projects_recyclerview_coordinator.adapter = mapInfo
                                    }

                                }
                            }
                    }

                }
            }
            // Network failures are ignored, so the previous results stay on screen.
            override fun onFailure(call: Call<Map_response>, t: Throwable) {

            }

        })
    } catch (e: Exception) {
        println("Address fetch failed")
    }
}

    /**
     * Receives the reply from FetchAddressIntentService on the main-thread handler passed in
     * onCreate.
     */
    @SuppressLint("ParcelCreator")
    inner class AddressResultReceiver(handler: Handler) : ResultReceiver(handler) {

        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Display the text sent back from the intent service.
            locationaddress_txt.text = resultData.getString("RESULT_DATA_KEY")
            // A bundle with any keys replaces addressStringList wholesale with the ADDRESS list
            // and shows the view-projects button again.
            if (resultData.size() > 0) {
                addressStringList = resultData.getStringArrayList("ADDRESS") as ArrayList<String>
                viewprojectsbtn_txt.visibility = View.VISIBLE
            }

        }

    }

    /**
     * Passes this receiver and the location under the keys the service reads, and hides the
     * view-projects button until the new address comes back.
     */
    private fun startIntentService(mLastLocation: Location) {
        val intent = Intent(this, FetchAddressIntentService::class.java).apply {
            putExtra("RECEIVER", mResultReceiver)
            putExtra("LOCATION_DATA_EXTRA", mLastLocation)
        }
        startService(intent)
        viewprojectsbtn_txt.visibility = View.INVISIBLE
    }

    override fun onClick(v: View) {
            when (v.id) {
                R.id.fragment_address_iv_my_location -> onMyLocationClick()
            }
        }

        /**
         * Runs after every camera move, whether from the user, a GPS recentre or a radius zoom, so
         * each one starts a new reverse-geocode of the centre.
         */
        override fun onCameraIdle() {
            if (mPosition == null) {
                // An empty provider name is enough here, since only latitude and longitude are
                // used.
                mPosition = Location("")
            }
            mPosition!!.latitude = mGoogleMap.cameraPosition.target.latitude
            mPosition!!.longitude = mGoogleMap.cameraPosition.target.longitude
            val location = Location("")
            location.latitude = mGoogleMap.cameraPosition.target.latitude
            location.longitude = mGoogleMap.cameraPosition.target.longitude
            startIntentService(location)

        }

        /**
         * Removes any camera-move listener; camera-idle callbacks are unaffected.
         */
        private fun clearCameraMoveListener() {
            mGoogleMap.setOnCameraMoveListener(null)
        }


        override fun onStart() {
            super.onStart()
            // Starts the tracker on each start; because onLocationFound stops it after one fix,
            // returning to the screen recentres once.
            gpsTrackerPresenter.onStart()
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Shares the request code used for the permission request, and restarts tracking only
            // when the returned result is OK.
            if (requestCode == GPS_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    gpsTrackerPresenter.onStart()
                }
            }
        }

        override fun onDestroy() {
            // The tracker is paused before the activity is torn down so it stops delivering fixes
            // to it.
            gpsTrackerPresenter.onPause()
            super.onDestroy()
        }


        /**
         * Switches the icon and restarts the tracker, so the next fix recentres the map and
         * triggers a fresh address lookup through onCameraIdle.
         */
        private fun onMyLocationClick() {
            ivCurrentPosition.setImageResource(R.drawable.ic_current_location_blue)
            clearCameraMoveListener()
            gpsTrackerPresenter.onStart()
        }


        companion object {
            const val GPS_REQUEST_CODE = 999
        }

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
        ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            // Hands the result to EasyPermissions, which calls onPermissionsGranted or
            // onPermissionsDenied on this activity.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

        }

        override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
            gpsTrackerPresenter.onStart()
        }

        override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

        }

    /**
     * Rasterises a vector drawable at its intrinsic size into an ARGB_8888 bitmap for use as a map
     * icon; returns null when the resource yields no drawable.
     */
    private fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor? {
        val vectorDrawable = ContextCompat.getDrawable(context, vectorResId)
        return if (vectorDrawable == null) {
            null
        } else {
            vectorDrawable.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)
            val bitmap = Bitmap.createBitmap(vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            vectorDrawable.draw(canvas)
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }
    /**
     * Reads the saved language code, defaulting to "en", and wraps the base context with that
     * locale before the activity uses it, so resources load in the chosen language.
     */
    override fun attachBaseContext(newBase: Context?) {

        try {
            val sharedPref = newBase?.getSharedPreferences(MyApplication.PREF_NAME,
                MyApplication.PRIVATE_MODE
            )
            val language = sharedPref?.getString(
                Constants.LANGUAGECHANGE, "en"
            )
            val locale = Locale(language!!)
            super.attachBaseContext(
                if (newBase != null) ContextUtils.updateLocale(
                    newBase,
                    locale
                ) else null
            )
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
    }

}
