/*
 * Builds licences from JSON text with Gson and checks what DordetroAuthenticatorExample.validate
 * returns for dates outside the valid range.
 */
package ee.dordetro;

import static org.junit.Assert.assertEquals;

import com.google.gson.GsonBuilder;

import java.util.Date;
import org.junit.Test;

/**
 * The rules for a licence's activation and expiry dates.
 */
public class DordetroAuthenticatorTest {

    private final DordetroAuthenticator authenticator = new DordetroAuthenticatorExample();

    private static LicenseResponse license(String json) {
        // fromJson on a String reads leniently, which allows the unquoted names and single quotes
        // used below. The registered DateDeserializer reads each Date field.
        return new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create()
                .fromJson(json, LicenseResponse.class);
    }

    @Test
    public void validateRefusesExpiredAndNotYetActive() {
        assertEquals(AuthenticationResult.EXPIRED, authenticator.validate(
                license("{serial: 'a', activationDate: '2020-01-01', expires: '2021-01-01'}")));
        // Both dates are in the future, so the licence has not expired and only the activation
        // rule can refuse it.
        assertEquals(AuthenticationResult.NOT_YET_ACTIVE, authenticator.validate(
                license("{serial: 'a', activationDate: '2999-01-01', expires: '2999-12-31'}")));
    }
}
