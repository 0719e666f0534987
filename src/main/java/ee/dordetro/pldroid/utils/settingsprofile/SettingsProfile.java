/*
 * Holds one profile as string values under the keys "name", "host", "port" and "hsid", with the
 * address argument stored as "host"; set can overwrite these or add keys, and get returns null for
 * absent keys.
 */
package ee.dordetro.pldroid.utils.settingsprofile;

import java.util.HashMap;
import java.util.Map;

public class SettingsProfile {

    private final Map<String, String> valueMap;

    public SettingsProfile(String name, String address, String port, String hsid) {
        this.valueMap = new HashMap<String, String>();
        this.valueMap.put("name", name);
        this.valueMap.put("host", address);
        this.valueMap.put("port", port);
        this.valueMap.put("hsid", hsid);
    }

    public void set(String key, String value) {
        valueMap.put(key, value);
    }

    public String get(String key) {
        return valueMap.get(key);
    }
}
