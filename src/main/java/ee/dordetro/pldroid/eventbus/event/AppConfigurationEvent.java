/*
 * Holds one set of app configuration values that is posted on the event bus. The constructor
 * copies ten values into final fields, and the getters return them unchanged, with no validation
 * or defaults. KeyMapper subscribes to this event and rebuilds its whole key table from
 * getKeyMap().
 */
package ee.dordetro.pldroid.eventbus.event;

public class AppConfigurationEvent {

    private final String profile;
    private final String host;
    private final int port;
    private final int hsid;
    private final int timeout;
    private final boolean autoConnect;
    private final boolean beepEnabled;
    private final boolean pressKeypadOkOnContentButtonClick;
    private final boolean toggleNumpadAfterFunctionKey;
    /**
     * JSON text that KeyMapper.onEvent decodes with Gson into a Function-to-keycode map, the same
     * shape KeyMapper.parseToString writes. Its content is not checked here.
     */
    private final String keyMap;

    /**
     * Stores the arguments in order with no range or null checks, so callers must pass port,
     * timeout and the rest already valid.
     */
    public AppConfigurationEvent(String profile, String host, int port, int hsid, int timeout, boolean autoConnect, boolean beepEnabled, boolean pressKeypadOkOnContentButtonClick, boolean toggleNumpadAfterFunctionKey, String keyMap) {
        this.profile = profile;
        this.host = host;
        this.port = port;
        this.hsid = hsid;
        this.timeout = timeout;
        this.autoConnect = autoConnect;
        this.beepEnabled = beepEnabled;
        this.pressKeypadOkOnContentButtonClick = pressKeypadOkOnContentButtonClick;
        this.toggleNumpadAfterFunctionKey = toggleNumpadAfterFunctionKey;
        this.keyMap = keyMap;
    }

    public String getProfile() {
        return profile;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getHsid() {
        return hsid;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public boolean isBeepEnabled() {
        return beepEnabled;
    }

    public boolean isPressKeypadOkOnContentButtonClick() {
        return pressKeypadOkOnContentButtonClick;
    }

    public boolean isToggleNumpadAfterFunctionKey() {
        return toggleNumpadAfterFunctionKey;
    }

    public String getKeyMap() {
        return keyMap;
    }
}
