/*
 * Stand-in for Google Play services' location (asked by the served play-services-location 17.0.0), which these machines
 * lack (Robolectric is the host here): the location-settings check (SettingsClient) and the fused location provider
 * (FusedLocationProviderClient) fail without it, so no fix comes. Registered for every test and the start
 * (src/test/resources/robolectric.properties), these answer from the device (its LocationManager) as Play services does:
 * the settings check succeeds while the device's location is on; requested updates hand the device's last known location
 * to the callback on the given looper, and nothing while the device has no fix; the last location is that fix, or null.
 * Compiled with the tests, as they are Robolectric shadows.
 */
package stubs.playservices

import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

private val device get() = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)

/** The device's newest fix over its enabled providers, or null. */
private fun lastFix(): Location? =
    device.getProviders(true).mapNotNull { device.getLastKnownLocation(it) }.maxByOrNull { it.elapsedRealtimeNanos }

@Implements(className = "com.google.android.gms.location.SettingsClient", isInAndroidSdk = false)
class PlayServicesLocationSettings {
    @Implementation
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> {
        if (!device.isLocationEnabled) {
            return Tasks.forException(ApiException(Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "Location is off")))
        }
        val gps = device.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = device.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        val states = LocationSettingsStates(gps, network, false, true, true, false)
        return Tasks.forResult(LocationSettingsResponse().apply { setResult(LocationSettingsResult(Status.RESULT_SUCCESS, states)) })
    }
}

@Implements(className = "com.google.android.gms.location.FusedLocationProviderClient", isInAndroidSdk = false)
class PlayServicesFusedLocation {
    private val requested = mutableSetOf<LocationCallback>()

    @Implementation
    fun getLastLocation(): Task<Location?> = Tasks.forResult(lastFix())

    @Implementation
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void?> {
        requested += callback
        lastFix()?.let { fix ->
            Handler(looper ?: Looper.myLooper()!!).post { if (callback in requested) callback.onLocationResult(LocationResult.create(listOf(fix))) }
        }
        return Tasks.forResult(null)
    }

    @Implementation
    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        requested -= callback
        return Tasks.forResult(null)
    }
}
