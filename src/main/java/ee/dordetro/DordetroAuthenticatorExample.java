/*
 * Keeps the encrypted license in a local file named by the location string and reports one fixed
 * device ID. The base class does the server calls and encryption and only calls these methods to
 * read, write and delete the stored bytes. The main method runs activate, isAuthenticated,
 * activate again, deactivate and isAuthenticated in that order, printing each result.
 */
package ee.dordetro;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class DordetroAuthenticatorExample extends DordetroAuthenticator {

    @Override
    public byte[] loadLicense(String licenseLocation) {
        byte[] bytes = null;
        // The location is used as the path exactly as given, so a bare filename resolves against
        // the working directory.
        final File licenseFile = new File(licenseLocation);
        try {
            bytes = IOUtils.toByteArray(new FileInputStream(licenseFile));
        } catch (IOException e) {
            // A missing or unreadable file yields null, which the base class reads as having no
            // stored license data.
            return null;
        }
        return bytes;
    }

    @Override
    public boolean deleteLicense(String licenseLocation) {
        File licenseFile = new File(licenseLocation);
        // File.delete returns false both when the file does not exist and when it cannot be
        // removed.
        if (licenseFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean saveLicense(byte[] licenseBytes, String licenseLocation) {

        try {
            FileOutputStream fos;

            // FileOutputStream truncates an existing file, so each save replaces the previous
            // license completely.
            fos = new FileOutputStream(licenseLocation);
            fos.write(licenseBytes);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Example activation class.
     *
     * @param args
     */
    public static void main(final String[] args) {

        final DordetroAuthenticatorExample activator = new DordetroAuthenticatorExample();

        final ActivationResult activationResult = activator.activate("xxxx-xxxx-xxxx");
        System.out.println("activate(): " + activationResult);

        // Authentication reads the license back from the file written by the activation call
        // above.
        final AuthenticationResult authenticationResult = activator.isAuthenticated();
        System.out.println("isAuthenticated(): " + authenticationResult.name());

        final ActivationResult activationResult2 = activator.activate("xxxx-xxxx-xxxx");
        System.out.println("activate(): " + activationResult2);

        // The following isAuthenticated call shows whether deactivation removed the local license
        // file.
        activator.deactivate();
        final AuthenticationResult authenticationResult2 = activator.isAuthenticated();
        System.out.println("isAuthenticated(): " + authenticationResult2.name());

    }

    @Override
    public String getDeviceId() {
        // The same ID is returned on every call, so every request sent by this class identifies
        // the same device.
        String deviceId = "652c9a05-b1d6-4097-a41c-8936ddebd6cc";

        return deviceId;
    }

}
