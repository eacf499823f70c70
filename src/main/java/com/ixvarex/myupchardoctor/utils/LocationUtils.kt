/*
 * Reverse-geocodes a coordinate with the platform Geocoder, using the app context and the default
 * locale, and returns one field of the first address. Both lookups ask for at most one result and
 * log any exception under TAG.
 */
package com.ixvarex.myupchardoctor.utils

import android.location.Address
import android.location.Geocoder
import com.ixvarex.myupchardoctor.MvvmApp
import java.util.Locale

class LocationUtils {
    companion object GeoLookup {
        /**
         * A null coordinate makes the !! throw inside the try, so it is logged and "" is returned.
         * An empty result also gives "", but an address with no sub-locality gives null.
         */
        fun getSubLocality(latitude: Double?, longitude: Double?): String? {
            try {
                val geocoder = Geocoder(MvvmApp.appContext, Locale.getDefault())
                val addresses: List<Address> =
                    geocoder.getFromLocation(latitude!!, longitude!!, 1) // 1 is just limit
                if (addresses!= null && !addresses.isEmpty()) {
                    return addresses[0].subLocality
                }
            } catch (e: Exception) {
                GlobalFunctions.logException(TAG, e)
            }
            return ""
        }

        fun getLocality(latitude: Double?, longitude: Double?): String? {
            try {
                val geocoder = Geocoder(MvvmApp.appContext, Locale.getDefault())
                val addresses: List<Address> =
                    geocoder.getFromLocation(latitude!!, longitude!!, 1) // 1 is just limit
                if (addresses!= null && !addresses.isEmpty()) {
                    return addresses[0].locality
                }
            } catch (e: Exception) {
                GlobalFunctions.logException(TAG, e)
            }
            return ""
        }
    }
}
