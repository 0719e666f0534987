/*
 * Contract for grid screen navigation and state: moving the selection forward or back, setting or
 * reading the selected item, clearing the screen, and showing the login screen.
 */
package ee.dordetro.pldroid.view.handler;

import ee.dordetro.pldroid.ui.component.RFAGridLayoutItem;

public interface ViewHandler {
    void activateNextView();

    void activatePreviousView();

    void setSelectedView(RFAGridLayoutItem newSelectedView);

    void clearScreen();

    int getNumberOfBarcodeEnabledViews();

    boolean hasSelectedView();

    RFAGridLayoutItem getSelectedView();

    boolean isSelectedViewEditable();

    void showLoginScreen();

    boolean isScreenEmpty();
}
