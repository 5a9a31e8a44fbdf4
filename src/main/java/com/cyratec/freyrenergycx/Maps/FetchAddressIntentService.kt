/*
 * Reverse-geocodes the Location extra of each queued intent into one Address on IntentService's
 * worker thread and sends the outcome to the caller's ResultReceiver. Every result bundle holds a
 * message under RESULT_DATA_KEY and a fixed-order field list under ADDRESS. Code 0 carries the
 * joined address lines, and code 1 carries an error text. The receiver is kept in a field so the
 * private delivery method can reach it, so it must be set before anything is delivered.
 */
package com.cyratec.freyrenergycx.Maps

import android.app.IntentService
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import android.util.Log

import com.cyratec.freyrenergycx.R

import java.io.IOException
import java.util.ArrayList
import java.util.Locale

class FetchAddressIntentService : IntentService(TAG) {

    private var mReceiver: ResultReceiver? = null
    /**
     * Filled in this order: postal code, latitude, longitude, country code, country name, admin
     * area, sub-admin area, locality and first address line. Missing parts become empty strings,
     * so each index keeps its meaning.
     */
    var addressStringList = ArrayList<String>()

    override fun onHandleIntent(intent: Intent?) {
        var errorMessage = ""
        // Queued lookups run in one service instance: each reports only its own address
        addressStringList = ArrayList()

        // Get the result receiver passed to this service through an extra.
        mReceiver = intent!!.getParcelableExtra("RECEIVER")

        // Nothing can be reported without a receiver, and deliverResultToReceiver would throw on
        // its !! access, so this check comes before any delivery.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to resend the results.")
            return
        }
        val location = intent.getParcelableExtra<Location>("LOCATION_DATA_EXTRA")

        if (location == null) {
            errorMessage = getString(R.string.no_location_data_provided)
            Log.wtf(TAG, errorMessage)
            deliverResultToReceiver(1, errorMessage)
            return
        }

        val geocoder = Geocoder(this, Locale.getDefault())

        // Address found using the Geocoder.
        var addresses: List<Address>? = null

        try {
            // Asking for at most 1 result means only one match is used; this call may block on
            // network I/O, which is acceptable off the main thread.
            addresses = geocoder.getFromLocation(
                location.latitude,
                location.longitude,
                1)
        } catch (ioException: IOException) {
            // Catch network or other I/O problems.
            errorMessage = "service not available"
            Log.e(TAG, errorMessage, ioException)
        } catch (illegalArgumentException: IllegalArgumentException) {
            // Here addresses stays null, so the empty-result branch below delivers this message.
            errorMessage = "invalid lat long used"
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.isEmpty()) {
            // A more specific message from a caught exception is kept; otherwise a generic
            // no-result text is sent.
            if (errorMessage.isEmpty()) {
                errorMessage = "no address found"
                Log.e(TAG, errorMessage)
            }
            deliverResultToReceiver(1, errorMessage)
        } else {
            val address = addresses[0]
            val addressFragments = ArrayList<String>()

            addressStringList.add(address.postalCode ?: "")
            addressStringList.add(address.latitude.toString())
            addressStringList.add(address.longitude.toString())
            addressStringList.add(address.countryCode ?: "")
            addressStringList.add(address.countryName ?: "")
            addressStringList.add(address.adminArea ?: "")
            addressStringList.add(address.subAdminArea ?: "")
            addressStringList.add(address.locality ?: "")
            addressStringList.add(address.getAddressLine(0) ?: "")

            // Fetch the address lines using getAddressLine,
            // join them, and send them to the receiver.
            for (i in 0..address.maxAddressLineIndex) {
                // When the address has no lines, maxAddressLineIndex is -1, and 0..-1 is an empty
                // range.
                addressFragments.add(address.getAddressLine(i))
            }

            // For example, two address lines become one string with the platform line separator
            // between them.
            val lineSeparator = System.getProperty("line.separator")
            if (lineSeparator != null) {
                val resultData = TextUtils.join(lineSeparator, addressFragments)
                if (resultData != null) {
                    deliverResultToReceiver(0, resultData)
                }
            }
        }
    }

    private fun deliverResultToReceiver(resultCode: Int, message: String) {
        val bundle = Bundle()
        bundle.putString("RESULT_DATA_KEY", message)
        // The list is sent with errors too; there it is empty because it was reset at the start of
        // the intent.
        bundle.putStringArrayList("ADDRESS",addressStringList)
        mReceiver!!.send(resultCode, bundle)
    }

    companion object {

        /**
         * It also names the worker thread, since it is passed to the IntentService constructor.
         */
        private val TAG = "FetchAddressIS"
    }
}
