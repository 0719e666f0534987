package ee.dordetro;

import java.io.Serializable;
import java.util.Date;

/**
 * The licence that the licence server grants: its serial and the dates it is valid between.
 */
public class LicenseResponse implements Serializable {

    /**
     * Kept fixed: a changed value makes earlier serialized licences fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * There are no setters; the fields are filled by deserialization.
     */
    private String serial;
    private Date expires;
    private Date activationDate;

    public String getSerial() {
        return serial;
    }

    public Date getExpires() {
        return expires;
    }

    public Date getActivationDate() {
        return activationDate;
    }
}
