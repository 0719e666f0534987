/*
 * Converts profiles between a serialized JSON array and a TreeMap keyed by profile name, and
 * builds a one-entry default map. Parsing and serializing both use the same four keys that
 * SettingsProfile fills in its constructor. A TreeMap keeps profiles sorted by name, so iterating
 * its values serializes them in that order.
 */
package ee.dordetro.pldroid.utils.settingsprofile;

import java.util.Collection;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsProfileParser {

    /**
     * Later entries with a repeated name replace earlier ones. On a JSONException, such as a
     * missing key or malformed text, parsing stops but the profiles put before the failure are
     * still returned, so the result may be partial or empty.
     */
    public static TreeMap<String, SettingsProfile> parseProfileData(String profileDataSerialized) {
        TreeMap<String, SettingsProfile> profileDataParsed = new TreeMap<String, SettingsProfile>();
        try {
            JSONArray arr = new JSONArray(profileDataSerialized);
            for (int i = 0; i < arr.length(); i++) {
                // Each array element is read as a string and that string is parsed again as its
                // own JSON object.
                JSONObject obj = new JSONObject(arr.getString(i));
                String profileName = obj.getString("name");
                profileDataParsed.put(
                        profileName,
                        new SettingsProfile(
                                profileName,
                                obj.getString("host"),
                                obj.getString("port"),
                                obj.getString("hsid")
                        )
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profileDataParsed;
    }

    /**
     * The single profile has empty host and port, so callers get a named entry with only its hsid
     * set.
     */
    public static TreeMap<String, SettingsProfile> createDefaultProfileMap(String name, String hsid) {
        TreeMap<String, SettingsProfile> profileData = new TreeMap<String, SettingsProfile>();
        profileData.put(
                name,
                new SettingsProfile(
                        name,
                        "",
                        "",
                        hsid
                )
        );
        return profileData;
    }

    /**
     * Output order follows the collection's iteration order, so passing a TreeMap's values writes
     * profiles sorted by name.
     */
    public static String convertProfileDataToString(Collection<SettingsProfile> allProfiles) {
        JSONArray arr = new JSONArray();
        try {
            for (SettingsProfile profile : allProfiles) {
                JSONObject p = new JSONObject();
                p.put("name", profile.get("name"));
                p.put("host", profile.get("host"));
                p.put("port", profile.get("port"));
                p.put("hsid", profile.get("hsid"));
                arr.put(p);
            }
        } catch (JSONException e) {
            // A failure here is only printed, and the profiles already added are still written
            // out.
            e.printStackTrace();
        }
        return arr.toString();
    }
}
