package ee.dordetro;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SerializationException;

/**
 * This class can be used to activate and authenticate the software license. Activation requires a valid device ID and serial code.
 * 
 * Example usage at {@link ee.dordetro.DordetroAuthenticatorExample}.
 * 
 */
public abstract class DordetroAuthenticator implements Serializable {

    private static final Logger LOGGER = Logger
            .getLogger(DordetroAuthenticator.class.getName());

    /**
     * Set only by retriveLicenseFromServer and isAuthenticated. getSerial, getExpirationDate and
     * getActivationDate read it and need one of those to have run first.
     */
    private LicenseResponse licenseResponse;

    private final String ACTIVATE = "https://license.vendor.example/pldroid-ws/api/activate";

    private final String DEACTIVATE_URL = "https://license.vendor.example/pldroid-ws/api/deactivate";

    private final String DEVICE_ID = "deviceid";

    /**
     * The same name is used to save, load and delete, so changing it leaves existing stored
     * licenses unreachable.
     */
    private final String FILENAME = "pldroid.license";

    /**
     * Gets the used serial code.
     * 
     * @return the serial
     */
    public String getSerial() {
        return licenseResponse.getSerial();
    }

    /**
     * Returns the date when license expires.
     * 
     * @return the the expiration date; null if the license does not expire.
     */
    public Date getExpirationDate() {
        return licenseResponse.getExpires();
    }

    /**
     * Deactivates the software on this device. Use for example in a help menu or similar where the users can deactivate the software. After
     * deactivation, the <code>activate</code> method needs to be called again to activate the software.
     * <p>
     * After deactivation, the local license is deleted and isAuthenticated() no longer returns SUCCESS.
     * </p>
     * 
     * @return result, true if successful, false if no local license was found or unable to deactivate
     */
    public boolean deactivate() {
        boolean success = false;
        System.out.println("Starting to deactivate..");
        System.out.println("Deactivation URL: " + DEACTIVATE_URL);
        HttpURLConnection conn = null;

        try {
            // Loads the stored license rather than using the field, so deactivation also works in
            // a fresh instance.
            LicenseResponse licenseResponse = getLicenseResponse();
            String serial = licenseResponse.getSerial();
            String devID = getDeviceId();

            StringBuilder urlAsString = new StringBuilder();
            urlAsString.append(DEACTIVATE_URL).append("?")
                    .append(DEVICE_ID).append("=").append(devID).append("&serial=").append(serial.toCharArray());

            System.out.println(urlAsString.toString());
            final URL url = new URL(urlAsString.toString());

            System.out.println(licenseResponse.getSerial());
            System.out.println(getDeviceId());
            conn = (HttpURLConnection) url.openConnection();
            BufferedInputStream is = null;
            is = new BufferedInputStream(conn.getInputStream());
            StringWriter writer = new StringWriter();
            IOUtils.copy(is, writer);
            System.out.println(writer.toString());
            // HttpURLConnection.getInputStream throws for statuses of 400 and above, so the local
            // license is deleted only after a non-error response. Any exception keeps it and
            // returns false.
            deleteLicense(getFileName());

            System.out.println("Deactivation: SUCCESS");
            success = true;
            return success;
        } catch (final Exception e) {
            e.printStackTrace();
            System.out.println("Deactivation: FAILED");
            return false;

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Retrive the license content from the server
     * 
     * @param serial the serial code
     * @return status code
     */
    public ActivationResult retriveLicenseFromServer(final String serial) {
        final JsonResponse postToDordetro = HttpUtils.getJSON(
                ACTIVATE, 10, serial, getDeviceId());
        // 201 and 302 both carry license JSON: 201 means activated, 302 means retrieved but not
        // yet activated. 204, 401 and 403 get their own results. Everything else maps to FAILED,
        // including 400 and the 500 that HttpUtils uses for network errors.
        if (postToDordetro.getHttpStatus() != 201
                && postToDordetro.getHttpStatus() != 302) {

            if (postToDordetro.getHttpStatus() == 204)
                return ActivationResult.NOT_FOUND;
            else if (postToDordetro.getHttpStatus() == 401)
                return ActivationResult.ALREADY_REGISTERED;
            else if (postToDordetro.getHttpStatus() == 403)
                return ActivationResult.ALREADY_REGISTERED;
            return ActivationResult.FAILED;
        }
        final String licenseContent = postToDordetro.getJsonResponse();
        final GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(Date.class, new DateDeserializer());

        final Gson gson = gsonb.create();
        // The field is replaced before the disk write, so it holds the new license even if saving
        // throws.
        this.licenseResponse = gson.fromJson(licenseContent,
                LicenseResponse.class);
        try {
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            final ObjectOutputStream oos = new ObjectOutputStream(output);

            LOGGER.info("Writing license to disk");
            oos.writeObject(licenseResponse);
            // Stored as Java-serialized bytes encrypted by CryptographyUtil. getLicenseResponse
            // reverses both steps in the opposite order.
            saveLicense(CryptographyUtil.encrypt(output.toByteArray()), FILENAME);
        } catch (final Exception e) {
            LOGGER.log(Level.SEVERE, "Error writing license to disk", e);
            // Write failures escape as a RuntimeException instead of an ActivationResult.
            throw new RuntimeException("Error writing license to disk", e);
        }
        if (postToDordetro.getHttpStatus() == 201)
            return ActivationResult.SUCCESS;
        return ActivationResult.NOT_YET_ACTIVATED;
    }

    /**
     * Tries to load the license from disk.
     * 
     * @return the license response; null if license not found
     */
    private LicenseResponse getLicenseResponse() {
        LOGGER.info("loading license from disk");

        byte[] licenseBytes = CryptographyUtil.decrypt(loadLicense(FILENAME));
        LicenseResponse licenseResponse = null;
        // Only null bytes count as no license. Bytes that fail to deserialize make readLicense
        // throw a SerializationException instead.
        if (licenseBytes != null) {
            licenseResponse = readLicense(licenseBytes);
        } else {
            LOGGER.info("no license found from disk");
        }

        return licenseResponse;
    }

    private static LicenseResponse readLicense(final byte[] licenseBytes) {
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(licenseBytes)) {
            // Deserialization is limited to classes accepted by isLicenseClass. Any other class
            // fails with an InvalidClassException before it is loaded.
            @Override
            protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isLicenseClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in license data");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(final String[] interfaces) throws IOException, ClassNotFoundException {
                // A license never needs proxy classes, so they are always rejected.
                throw new InvalidClassException("Unexpected proxy class in license data");
            }
        }) {
            return (LicenseResponse) ois.readObject();
        } catch (final IOException | ClassNotFoundException e) {
            throw new SerializationException(e);
        }
    }

    private static boolean isLicenseClass(final String name) {
        // Strips array markers, so "[Ljava.lang.String;" is checked as java.lang.String.
        final String element = name.replaceFirst("^\\[+L?", "").replaceFirst(";$", "");
        // Primitive arrays such as "[B" reduce to a single letter and are accepted.
        if (name.startsWith("[") && element.length() == 1) {
            return true;
        }
        final int dot = element.lastIndexOf('.');
        final String pkg = dot < 0 ? "" : element.substring(0, dot);
        // Accepts classes directly in java.lang, java.util.Date, and classes in the same package
        // as LicenseResponse. The package is compared exactly, so subpackages do not match.
        return "java.lang".equals(pkg) || "java.util.Date".equals(element)
                || LicenseResponse.class.getName().substring(0, LicenseResponse.class.getName().lastIndexOf('.')).equals(pkg);
    }

    /**
     * Returns the activation date provided by the server.
     * 
     * @return the the activation date
     */
    public String getActivationDate() {
        return licenseResponse.getActivationDate().toString();
    }

    /**
     * Checks whether current installation is authenticated. Authentication = valid, active license for this device
     * 
     * @return the authentication result
     */
    public AuthenticationResult isAuthenticated() {
        // Always reloads from storage, so a license deleted since the last call is noticed.
        this.licenseResponse = getLicenseResponse();
        if (this.licenseResponse != null) {
            return validate(this.licenseResponse);
        } else {
            return AuthenticationResult.NO_LOCAL_LICENSE;
        }
    }

    /**
     * Checks that a license with an expiration date has not yet expired and has already reached its activation date.
     * 
     * @param licenseResponse the provided license response
     * @return the authentication result
     */
    public AuthenticationResult validate(final LicenseResponse licenseResponse) {

        // Both dates are checked only when an expiration date is present. A license without one is
        // always SUCCESS.
        if (licenseResponse.getExpires() != null) {

            // "after" is strict, so the license is still valid at the exact expiry instant. Expiry
            // is tested first, so it wins over NOT_YET_ACTIVE.
            if (new Date().after(licenseResponse.getExpires())) {
                return AuthenticationResult.EXPIRED;
            } else if (new Date().before(licenseResponse.getActivationDate())) {
                return AuthenticationResult.NOT_YET_ACTIVE;
            }
        }
        return AuthenticationResult.SUCCESS;
    }

    /**
     * Activates the license if not already active
     * 
     * @param serial the serial code
     * @return the activation result
     */
    public ActivationResult activate(final String serial) {
        return retriveLicenseFromServer(serial);
    }

    /**
     * Returns the locally stored license details.
     * 
     * @return the license; null if no local license exists
     */
    public LicenseResponse getLicense() {
        return getLicenseResponse();
    }

    /**
     * Returns the internal license device ID.
     * 
     * @return Returns the device id
     */
    public abstract String getDeviceId();

    /**
     * Returns the internal license filename.
     * 
     * @return Returns the license filename
     */
    public String getFileName() {
        return FILENAME;
    }

    /**
     * Loads the encrypted license data.
     * 
     * @param licenseLocation the license location
     * @return the license data; null if it could not be loaded
     */
    public abstract byte[] loadLicense(String licenseLocation);

    /**
     * Deletes the stored license data.
     * 
     * @param licenseLocation the license location
     * @return true if the operation succeeded, false otherwise
     */
    public abstract boolean deleteLicense(String licenseLocation);

    /**
     * Saves the encrypted license data.
     * 
     * @param licenseBytes the data
     * @param licenseLocation the license location
     * @return true if the operation succeeded, false otherwise
     */
    public abstract boolean saveLicense(byte[] licenseBytes, String licenseLocation);
}
