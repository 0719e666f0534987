/*
 * Contract for one check that says whether a string input is acceptable.
 */
package ee.dordetro.pldroid.utils.inputvalidator;

public interface InputValidator {
    boolean validate(String input);
}
