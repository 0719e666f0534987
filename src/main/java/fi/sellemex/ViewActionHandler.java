/*
 * Single entry point for a button press, carrying the input fields and both form ID halves.
 */
package fi.sellemex;

import fi.sellemex.uicomponent.RFJButton;
import fi.sellemex.uicomponent.RFJTextField;

import java.util.List;

public interface ViewActionHandler {
    void handleAction(RFJButton button, List<RFJTextField> fields, int formHi, int formLo);
}
