/*
 * Read-side contract for an input screen: the current selection and whether it is pressable, both
 * form ID halves, a text field's joined connected text, and all input fields.
 */
package ee.dordetro.pldroid.view.handler;

import android.view.View;

import ee.dordetro.pldroid.ui.component.RFAGridLayoutItem;

import fi.sellemex.uicomponent.RFJTextField;

import java.util.List;

public interface RFInputFieldHandler {
    boolean hasSelectedView();

    View getSelectedView();

    boolean isSelectedViewPressable();

    int getFormHi();

    int getFormLo();

    String getTextFromConnectedGridItems(RFAGridLayoutItem textField);

    List<RFJTextField> getInputFields();
}
