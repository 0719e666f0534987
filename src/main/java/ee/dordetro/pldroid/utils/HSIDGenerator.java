/*
 * Derives a short numeric id from the last four hex characters of the device id, or of a random
 * UUID when no device id is given.
 */
package ee.dordetro.pldroid.utils;

import android.util.Log;

import java.util.UUID;

public class HSIDGenerator {

    public static String generateHSID(final String deviceId) {
        String hsid;
        if (deviceId == null) {
            hsid = convertLastFourHexBytesToDec(UUID.randomUUID().toString());
            Log.v("hsid", "deviceId not available, new HSID based on UUID: " + hsid);
        } else {
            hsid = convertLastFourHexBytesToDec(deviceId);
            Log.v("hsid", "deviceId available, new HSID based on deviceId: " + hsid);
        }

        return hsid;
    }

    private static String convertLastFourHexBytesToDec(final String hsid) {
        // Parses the final four characters as base 16, giving 0 to 65535; a value ending in 00ff
        // yields "255". Input shorter than four characters, or with a non-hex tail, throws.
        return String.valueOf(Integer.parseInt(hsid.substring(hsid.length() - 4, hsid.length()), 16));
    }
}
