/*
 * Lets the user pick a place on a Google map and returns its reverse-geocoded address fields to
 * the activity that started it. When the map is ready, the code checks fine location permission
 * (asking for it if needed) and network access. It then geocodes the device's last known position,
 * places a draggable marker there and fills addressStringList. Dragging the marker geocodes the
 * new point and rebuilds that list. The confirm button returns the list under the "message" extra
 * with result code 2. The map field is set only in onMapReady, so every method that touches the
 * map depends on that callback having run first.
 */
package com.cyratec.freyrenergycx

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.cyratec.freyrenergycx.Model.MyApplication
import com.cyratec.freyrenergycx.Utils.Constants
import com.cyratec.freyrenergycx.Utils.ContextUtils
import java.io.IOException
import java.util.Locale

/**
 * Serves as its own map-ready, long-click and marker-drag callback; the last two are attached to
 * the map in onMapReady.
 */
class MapsActivity : AppCompatActivity(), OnMapReadyCallback, GoogleMap.OnMapLongClickListener,
    GoogleMap.OnMarkerDragListener {

    /**
     * Assigned only in onMapReady; reading it earlier throws because it is lateinit.
     */
    private lateinit var mMap: GoogleMap
    var fusedLocationProviderClient: FusedLocationProviderClient? = null
    /**
     * Passed with the permission request and matched in onRequestPermissionsResult to recognise
     * its answer.
     */
    val REQUEST_CODE_FINE_ACEESSLOCATION = 1001
    var locationAddress = ""
    var geocoder: Geocoder? = null
    /**
     * After a successful lookup it holds nine strings in fixed order: postal code, latitude,
     * longitude, country code, country name, admin area, sub-admin area, locality and first
     * address line. It is empty until a lookup succeeds.
     */
    var addressStringList: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)

        val backNav: ImageView = findViewById(R.id.back_nav)

        backNav.setOnClickListener {
            finish()
        }

        // Read by zoomToUserLocation for the last known position.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        geocoder = Geocoder(this)
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // The map is delivered later to onMapReady, so no map work happens in onCreate.
        mapFragment.getMapAsync(this)

        val confirmLocationButton: Button = findViewById(R.id.btn_confirmLoc)

        confirmLocationButton.setOnClickListener {
            // An empty list means neither the initial lookup nor a marker drag produced an
            // address.
            if (addressStringList.size == 0) {
                Toast.makeText(this, "Location is Not identified", Toast.LENGTH_SHORT)
                    .show()
            } else {
                val intent = Intent()
                // The cast works because mutableListOf builds an ArrayList on the JVM.
                intent.putStringArrayListExtra(
                    "message",
                    addressStringList as ArrayList<String>?
                )
                // The caller receives 2 as the result code, not RESULT_OK.
                setResult(2, intent)
                finish()

            }
        }

    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        mMap.setOnMapLongClickListener(this)
        mMap.setOnMarkerDragListener(this)

        // With permission already held, the location is loaded now. Otherwise the same steps run
        // from onRequestPermissionsResult once access is granted.
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (MyApplication().isInternetAvailable(this)) {
                enableUserLocation()
                zoomToUserLocation()
            } else
            {
                Toast.makeText(this, "Please check the Internet Connection", Toast.LENGTH_SHORT).show()
            }

        } else {
            requestPermission()
        }

    }

    fun enableUserLocation() {
        // Only called after the permission check or grant above, because the blue location layer
        // needs that permission.
        mMap.setMyLocationEnabled(true)
    }

    fun zoomToUserLocation() {

        // lastLocation can deliver null when the device has no cached fix. In that case nothing is
        // drawn and the list stays empty, so confirming only shows the toast.
        fusedLocationProviderClient?.lastLocation?.addOnSuccessListener { location ->
            if (location == null) return@addOnSuccessListener


            Log.d("location", location.toString())
            Log.d("location", "" + location.latitude + location.longitude)
            val latLng = LatLng(location.latitude, location.longitude)

            // A geocoder IOException becomes null here and ends the callback without touching the
            // map.
            val addresses: List<Address> =
                addressesAt(location.latitude, location.longitude) ?: return@addOnSuccessListener

            if (addresses.size > 0) {
                val fetchedAddress: Address = addresses[0]

                // Zoom 16 frames the area around the fix. The camera moves only when an address
                // was found.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))

                // Made draggable so that moving it triggers onMarkerDragEnd, which geocodes the
                // new spot.
                mMap.addMarker(
                    MarkerOptions().position(latLng)
                        .title(fetchedAddress.getAddressLine(0)).draggable(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
                )
                
                findViewById<TextView>(R.id.location_address_txt).text = fetchedAddress.getAddressLine(0)

                locationAddress = fetchedAddress.getAddressLine(0)

                // Same field order as in onMarkerDragEnd, so the returned list has one layout
                // whichever path filled it.
                addressStringList.add(fetchedAddress.postalCode)
                addressStringList.add(fetchedAddress.latitude.toString())
                addressStringList.add(fetchedAddress.longitude.toString())
                addressStringList.add(fetchedAddress.countryCode)
                addressStringList.add(fetchedAddress.countryName)
                addressStringList.add(fetchedAddress.adminArea)
                addressStringList.add(fetchedAddress.subAdminArea)
                addressStringList.add(fetchedAddress.locality)
                addressStringList.add(fetchedAddress.getAddressLine(0))

            }

        }
            ?.addOnFailureListener {
                Log.e("Location exception", it.localizedMessage)
            }


    }

    private fun requestPermission() {
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // The rationale dialog appears when the system reports an earlier denial. It cannot be
            // cancelled, so its OK button, which sends the same request, is the only way to close
            // it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                AlertDialog.Builder(this)
                    .setMessage("we need permission to find the Current Location")
                    .setCancelable(false)
                    .setPositiveButton("OK") { _, _ ->

                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,

                                ), REQUEST_CODE_FINE_ACEESSLOCATION
                        )
                    }
                    .show()
            } else {
                // On a first request, or when the system advises against a rationale, the
                // permission is requested directly.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                    ), REQUEST_CODE_FINE_ACEESSLOCATION
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE_FINE_ACEESSLOCATION) {
            // An empty grantResults array is treated as a denial. The result is read from index 0
            // because only one permission is requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (MyApplication().isInternetAvailable(this)) {
                    enableUserLocation()
                    zoomToUserLocation()
                } else {
                    Toast.makeText(this, "Please check the Internet Connection", Toast.LENGTH_SHORT).show()
                }

            } else {
                // On denial no location is loaded, so the address list stays empty and confirming
                // shows the toast.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.ACCESS_FINE_LOCATION
                    ).not()
                ) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) {
                        AlertDialog.Builder(this)
                            .setMessage("we need permission to find the Current Location\"")
                            .setCancelable(false)
                            .setPositiveButton("ok") { _, _ ->

                            }
                            .show()
                    }
                }
            }
        }
    }

    /** The geocoder's addresses at the point (at most one), or null when it fails. */
    private fun addressesAt(latitude: Double, longitude: Double): List<Address>? = try {
        // maxResults of 1 gives at most one address. The call yields null while the geocoder is
        // unset.
        geocoder?.getFromLocation(latitude, longitude, 1)
    } catch (e: IOException) {
        null
    }

    override fun onMapLongClick(latLng: LatLng?) {
        // A long press only looks up and logs the address. The marker, the address text and
        // addressStringList stay unchanged.
        val addresses: List<Address>? = latLng?.let { addressesAt(it.latitude, it.longitude) }

        if (addresses != null && addresses.size > 0) {
            Log.e("Address", addresses[0].toString())
            LatLng(
                latLng!!.latitude,
                latLng.longitude
            )
        }
    }


    override fun onMarkerDragEnd(marker: Marker?) {
        Log.e("maps", "onMarkerDragEnd")
        // A null marker or position gives null addresses, so the block below is skipped.
        val newPosition: LatLng? = marker?.position
        var addresses: List<Address>? = newPosition?.let { addressesAt(it.latitude, it.longitude) }
        if (addresses != null && addresses.size > 0) {
            val fetchedAddress: Address = addresses[0]


            // newPosition cannot be null here, because a non-null address list needs a non-null
            // position.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newPosition!!, 16f))

            val streetAddress = fetchedAddress.getAddressLine(0)
            // Retitling the marker keeps its info window in step with the address shown below the
            // map.
            marker?.title = streetAddress
            findViewById<TextView>(R.id.location_address_txt).text = streetAddress
            locationAddress = streetAddress

            // Cleared first so the list holds exactly the nine values of the dropped point rather
            // than an older lookup.
            addressStringList.removeAll { t -> true }
            addressStringList.add(fetchedAddress.postalCode)
            addressStringList.add(fetchedAddress.latitude.toString())
            addressStringList.add(fetchedAddress.longitude.toString())
            addressStringList.add(fetchedAddress.countryCode)
            addressStringList.add(fetchedAddress.countryName)
            addressStringList.add(fetchedAddress.adminArea)
            addressStringList.add(fetchedAddress.subAdminArea)
            addressStringList.add(fetchedAddress.locality)
            addressStringList.add(fetchedAddress.getAddressLine(0))

        }
    }

    override fun onMarkerDragStart(marker: Marker?) {
        // Only logged; the address is refreshed once the drag ends.
        Log.e("maps", "onMarkerDragStart")
    }

    override fun onMarkerDrag(marker: Marker?) {
        Log.e("maps", "onMarkerDragStart")
    }

    override fun attachBaseContext(newBase: Context?) {
        try {
            // Reads the language code saved in the application's private preferences, defaulting
            // to "en".
            val preferences = newBase?.getSharedPreferences(
                MyApplication.PREF_NAME,
                MyApplication.PRIVATE_MODE
            )
            var languageChange = preferences?.getString(Constants.LANGUAGECHANGE, "en")
            // For example, a stored "en" gives Locale("en"), and the base context is rebuilt for
            // that locale before it is attached.
            var locale = Locale(languageChange!!)
            // Attaching the locale-wrapped context makes this activity's resources resolve in the
            // chosen language.
            super.attachBaseContext(newBase?.let { ContextUtils.updateLocale(it, locale) })
        } catch (exc: Exception) {
            var localMsg = exc.localizedMessage
            println(localMsg)
        }
    }
}
