/*
 * Reports whether any network known to ConnectivityManager advertises the internet capability.
 */
package com.ixvarex.myupchardoctor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkUtils {


    public static boolean hasInternetConnection(Context context) {

        // Any exception reports true. This includes a network whose capabilities come back null,
        // which makes the hasCapability call throw.
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] allNetworks = connectivityManager.getAllNetworks();
        boolean connected = false;
        // An empty network list leaves the result false.
        if (allNetworks.length > 0) {
            for (Network nw : allNetworks) {

                NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(nw);
                if (actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    connected = true;
                }
            }
        }
        return connected;
        } catch(Exception e) {
            return true;
        }

    }
}
