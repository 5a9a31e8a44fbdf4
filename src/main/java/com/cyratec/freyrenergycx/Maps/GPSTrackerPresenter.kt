/*
 * Wraps the fused location provider for a screen. onStart checks permission through the listener,
 * then checks location settings asynchronously, and registers locationCallback only when that
 * check succeeds. The client, the request and the callback are created once per presenter and
 * reused, so stopLocationUpdates removes the same callback that startLocationUpdates registered.
 * Failures from either asynchronous step reach the listener only as text through locationError.
 */
package com.cyratec.freyrenergycx.Maps

import android.annotation.SuppressLint
import android.app.Activity
import android.location.Location
import android.os.Looper

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

/**
 * Location updates for a map screen. onStart asks the listener for the permission, checks the
 * device's location settings (a resolvable failure opens the settings dialog with
 * GPS_REQUEST_CODE, whose RESULT_OK the screens answer with onStart again) and then requests
 * updates; each fix goes to onLocationFound until stopLocationUpdates.
 */
class GPSTrackerPresenter(private val activity: Activity, private val listener: LocationListener) {

    interface LocationListener {
        fun onLocationFound(location: Location?)
        fun checkRequiredLocationPermission(): Boolean
        fun locationError(msg: String)
    }

    private val fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)

    /**
     * Asks for high accuracy, with a fix about every 10 s and never more often than every 5 s.
     */
    private val locationRequest = LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        .setInterval(10000)
        .setFastestInterval(5000)

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            // A null result passes null on, so onLocationFound must accept a null location.
            listener.onLocationFound(result?.lastLocation)
        }
    }

    fun onStart() {
        // Nothing is retried here, so a later attempt needs another onStart call.
        if (!listener.checkRequiredLocationPermission()) return
        val settingsRequest = LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build()
        LocationServices.getSettingsClient(activity).checkLocationSettings(settingsRequest)
            .addOnSuccessListener { startLocationUpdates() }
            .addOnFailureListener { e ->
                if (e is ResolvableApiException) {
                    // The dialog's answer goes to the activity with this request code, not back to
                    // this presenter.
                    e.startResolutionForResult(activity, GPS_REQUEST_CODE)
                } else {
                    listener.locationError(e.localizedMessage ?: "Location settings unavailable")
                }
            }
    }

    fun onPause() {
        stopLocationUpdates()
    }

    fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    /**
     * The lint warning is silenced because this method is only reached after
     * checkRequiredLocationPermission returned true.
     */
    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        // Fixes are delivered on the main looper, so onLocationFound runs on the UI thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
            .addOnFailureListener { e -> listener.locationError(e.localizedMessage ?: "Location updates failed") }
    }

    companion object {
        const val GPS_REQUEST_CODE = 999
    }
}
