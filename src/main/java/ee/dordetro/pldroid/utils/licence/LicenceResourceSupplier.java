/*
 * Android-style access a licence checker needs without holding a Context itself: a ContentResolver
 * for reading settings, and opening, writing and deleting app-private files by name.
 */
package ee.dordetro.pldroid.utils.licence;

import android.content.ContentResolver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public interface LicenceResourceSupplier {

    ContentResolver getContentResolver();
    FileInputStream openFileInput(String fileName) throws FileNotFoundException;
    FileOutputStream openFileOutput(String fileName, int mode) throws FileNotFoundException;
    boolean deleteFile(String fileName);
}
