/*
 * Top-level settings holder that pairs a settings version number and a licence code with the
 * nested SettingsDTO.
 */
package ee.dordetro.pldroid.utils.dto;

public class MainSettingsDTO {

    /**
     * Stays 0 if never set.
     */
    private int plDroidSettingsVersion;
    private String licenseCode;
    private SettingsDTO settings;

    public int getPlDroidSettingsVersion() {
        return plDroidSettingsVersion;
    }

    public void setPlDroidSettingsVersion(int plDroidSettingsVersion) {
        this.plDroidSettingsVersion = plDroidSettingsVersion;
    }

    public String getLicenseCode() {
        return licenseCode;
    }

    public void setLicenseCode(String licenseCode) {
        this.licenseCode = licenseCode;
    }

    public SettingsDTO getSettings() {
        return settings;
    }

    public void setSettings(SettingsDTO settings) {
        this.settings = settings;
    }

    /**
     * Prints the licence code in full and the nested settings through SettingsDTO.toString; a null
     * settings prints as "null".
     */
    @Override
    public String toString() {
        return "MainSettingsDTO{" +
                "plDroidSettingsVersion=" + plDroidSettingsVersion +
                ", licenseCode='" + licenseCode + '\'' +
                ", settings=" + settings +
                '}';
    }
}
