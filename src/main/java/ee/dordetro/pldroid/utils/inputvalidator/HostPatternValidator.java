package ee.dordetro.pldroid.utils.inputvalidator;

import java.util.regex.Pattern;

/**
 * Accepts a host name: dot-separated labels of letters, digits and inner hyphens.
 */
public class HostPatternValidator implements InputValidator {

    private static final Pattern HOST = Pattern.compile(
            "[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*");

    @Override
    public boolean validate(final String input) {
        return input != null && HOST.matcher(input).matches() && !input.matches("[0-9.]+");
    }
}
