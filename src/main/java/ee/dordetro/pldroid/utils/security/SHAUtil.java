/*
 * Turns a string into the hex text of its SHA-256 digest.
 */
package ee.dordetro.pldroid.utils.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHAUtil {

    /**
     * The SHA-256 digest of the UTF-8 bytes of input, as lowercase hex.
     */
    public static String hashStringUsingSHA256(final String input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Formatter turns a negative byte into its unsigned value, so -1 gives "ff". Two
                // digits per byte means 32 digest bytes always give 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java SE platforms must support SHA-256, so this only wraps a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
