package ee.dordetro;

/**
 * The result of authentication attempt.
 *
 */
public enum AuthenticationResult {

    /**
     * The license was verified successfully, is valid and active.
     */
    SUCCESS,

    /**
     * The license has expired.
     */
    EXPIRED,

    /**
     * The appointed activation date has not yet occurred.
     */
    NOT_YET_ACTIVE,

    /**
     * The local license is invalid.
     */
    INVALID,

    /**
     * No license exists on this computer.
     */
    NO_LOCAL_LICENSE
}
