/*
 * Reports whether the device has an active network that is connected.
 */
package ee.dordetro.pldroid.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    private final ConnectivityManager connectivityManager;

    public NetworkChecker(final ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public boolean hasNetworkAccess() {
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, which counts as no access.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
