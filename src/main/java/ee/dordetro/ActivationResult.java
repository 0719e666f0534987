package ee.dordetro;

/**
 * The result of activation attempt.
 *
 */
public enum ActivationResult {

    /**
     * The license was activated successfully.
     */
    SUCCESS,

    /**
     * The license was retrieved from the server, but it has not been activated yet.
     */
    NOT_YET_ACTIVATED,

    /**
     * The license has already been registered, possibly to another device.
     */
    ALREADY_REGISTERED,

    /**
     * No license has been found with the provided id.
     */
    NOT_FOUND,

    /**
     * There was an error or exception encountered during the activation.
     */
    FAILED
}
