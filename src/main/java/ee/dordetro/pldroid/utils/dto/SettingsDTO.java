/*
 * Mutable holder for profiles, the quick-button, sound and connect-on-startup flags, key remaps
 * and an admin password hash.
 */
package ee.dordetro.pldroid.utils.dto;

import java.util.List;

public class SettingsDTO {

    /**
     * Both lists are null until set, and the getters return the stored list itself, so a caller
     * that changes the returned list changes this object.
     */
    private List<ProfileDTO> profiles;
    /**
     * The three boolean flags default to false when never set.
     */
    private boolean quickButtons;
    private boolean sounds;
    private boolean connectOnStartup;
    private List<KeyRemapDTO> keysRemap;
    /**
     * Stored exactly as given; this class neither computes nor checks the hash.
     */
    private String adminPasswordHash;



    public List<ProfileDTO> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<ProfileDTO> profiles) {
        this.profiles = profiles;
    }

    public boolean isQuickButtons() {
        return quickButtons;
    }

    public void setQuickButtons(boolean quickButtons) {
        this.quickButtons = quickButtons;
    }

    public boolean isSounds() {
        return sounds;
    }

    public void setSounds(boolean sounds) {
        this.sounds = sounds;
    }

    public boolean isConnectOnStartup() {
        return connectOnStartup;
    }

    public void setConnectOnStartup(boolean connectOnStartup) {
        this.connectOnStartup = connectOnStartup;
    }

    public List<KeyRemapDTO> getKeysRemap() {
        return keysRemap;
    }

    public void setKeysRemap(List<KeyRemapDTO> keysRemap) {
        this.keysRemap = keysRemap;
    }

    public String getAdminPasswordHash() {
        return adminPasswordHash;
    }

    public void setAdminPasswordHash(String adminPasswordHash) {
        this.adminPasswordHash = adminPasswordHash;
    }

    /**
     * Includes the hash and both lists, whose elements print through their own toString.
     */
    @Override
    public String toString() {
        return "SettingsDTO{" +
                "profiles=" + profiles +
                ", quickButtons=" + quickButtons +
                ", sounds=" + sounds +
                ", connectOnStartup=" + connectOnStartup +
                ", keysRemap=" + keysRemap +
                ", adminPasswordHash='" + adminPasswordHash + '\'' +
                '}';
    }

}
