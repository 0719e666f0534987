package ee.dordetro.pldroid.utils.dto;

/**
 * One key binding of imported settings: a KeyMapper function name and an Android key code name.
 */
public class KeyRemapDTO {

    /**
     * There are no setters; values come only from deserialization.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
