/*
 * Holds the name, host and port of one connection profile. With no setters or constructor, the
 * fields are filled only by reflection.
 */
package ee.dordetro.pldroid.utils.dto;

/**
 * One connection profile of imported settings.
 */
public class ProfileDTO {

    private String name;
    private String host;
    private int port;

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
