/*
 * Accepts a string only when it parses as a decimal integer from 0 to 65535 inclusive.
 */
package ee.dordetro.pldroid.utils.inputvalidator;

public class RangeValidator implements InputValidator {
    @Override
    public boolean validate(final String input) {
        boolean valid = false;
        try {
            // Null, blank, non-numeric or out-of-int text throws NumberFormatException, which is
            // swallowed so the result stays false; "65536" and "-1" parse but fail the range test.
            final int number = Integer.parseInt(input);
            if (number >= 0 && number <= 65535)
                valid = true;

        } catch (NumberFormatException e) {
        }
        return valid;
    }
}
