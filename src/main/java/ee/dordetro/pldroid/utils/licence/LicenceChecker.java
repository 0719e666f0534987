/*
 * Licence check lifecycle: start authentication, pass activity results to it, then release its
 * resources.
 */
package ee.dordetro.pldroid.utils.licence;

import android.content.Intent;

public interface LicenceChecker {
    void authenticate();
    void handleActivityResult(int requestCode, int resultCode, Intent data);
    void destroy();
}
