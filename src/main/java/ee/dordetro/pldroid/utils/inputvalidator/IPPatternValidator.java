/*
 * Checks that input is four decimal parts joined by dots. Null and any other text fail.
 */
package ee.dordetro.pldroid.utils.inputvalidator;

import java.util.regex.Pattern;

/**
 * Accepts a dotted IPv4 address, each part 0 to 255.
 */
public class IPPatternValidator implements InputValidator {

    /**
     * The alternatives cover 250–255, 200–249, 100–199 and 0–99. The optional [1-9] forbids a
     * leading zero, so "01" fails while "0" passes.
     */
    private static final String PART = "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])";
    private static final Pattern IP = Pattern.compile(PART + "(\\." + PART + "){3}");

    @Override
    public boolean validate(final String input) {
        return input != null && IP.matcher(input).matches();
    }
}
