/*
 * Draws a server-driven form on a fixed grid of one-character cells and turns key, touch and
 * barcode input into edits of that grid. The add methods stamp a label, button, login field or
 * text field onto consecutive cells from a start index, setting each cell's text, type, colour,
 * button strategies and properties. The remove and clear methods reset cells, and getInputFields
 * reads text fields back as RFJTextFieldImpl objects. One field at a time is selected and
 * highlighted in selectedView. The EventBus handlers edit, move or clear that selection, and the
 * constructor's touch listener posts GridItemTouchedEvent, which onEvent turns back into a
 * selection.
 */
package ee.dordetro.pldroid.view;

import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ScrollView;

import ee.dordetro.pldroid.R;
import ee.dordetro.pldroid.eventbus.event.AppConfigurationEvent;
import ee.dordetro.pldroid.eventbus.event.BarcodeScanResultEvent;
import ee.dordetro.pldroid.eventbus.event.EngineDisconnectedEvent;
import ee.dordetro.pldroid.eventbus.event.GridItemTouchedEvent;
import ee.dordetro.pldroid.eventbus.event.KeyboardButtonPressEvent;
import ee.dordetro.pldroid.eventbus.event.KeypadButtonPressEvent;
import ee.dordetro.pldroid.eventbus.event.RefreshUiEvent;
import ee.dordetro.pldroid.keymapper.KeyMapper;
import ee.dordetro.pldroid.ui.component.RFAGridLayoutItem;
import ee.dordetro.pldroid.ui.component.RFJTextFieldImpl;
import ee.dordetro.pldroid.view.handler.RFInputFieldHandler;
import ee.dordetro.pldroid.view.handler.RFViewHandler;
import ee.dordetro.pldroid.view.handler.ViewHandler;

import fi.sellemex.buttonstrategy.ButtonStrategy;
import fi.sellemex.buttonstrategy.SendAsLabelButtonStrategy;
import fi.sellemex.uicomponent.RFJTextField;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the grid handler, the input-field handler and the view handler at once, so every
 * operation works on the same cells and the same selection.
 */
public class MainView implements RFViewHandler, RFInputFieldHandler, ViewHandler {

    /**
     * Shown by showLoginScreen as a login field, one character per cell.
     */
    private static final String PLDROID_GREETING_TEXT = "PLDroid";
    /**
     * Grid index of the greeting's first cell, so "PLDroid" fills cells 26 to 32.
     */
    private static final int PLDROID_GREETING_FIELD_TEXT_POSITION = 26;

    private final GridLayout rfjlayout;
    private final ScrollView scrollView;
    private final Resources resources;
    /**
     * formHi and formLo are only stored by setFormId and returned by the getters; they stay 0
     * until it is called.
     */
    private int formHi;
    private int formLo;
    /**
     * The cell given to the last setSelectedView call, or null; removeComponentsBetween also
     * clears it when that cell is in the removed range.
     */
    private RFAGridLayoutItem selectedView;

    /**
     * Every child of rfjlayout must be an RFAGridLayoutItem or the casts throw ClassCastException.
     * The event bus is used only by the touch listener to post events; this constructor does not
     * register the view as a subscriber.
     */
    public MainView(GridLayout rfjlayout, ScrollView scrollView, Resources resources, EventBus eventBus) {
        this.rfjlayout = rfjlayout;
        this.scrollView = scrollView;
        this.resources = resources;

        // One listener is shared by all cells. It returns true for every event, so each touch is
        // consumed even when it selects nothing.
        View.OnTouchListener onTouchListener = (view, event) -> {
            // Only the initial touch selects a field
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return true;
            }
            RFAGridLayoutItem touchedView = (RFAGridLayoutItem) view;
            if (touchedView.getType().selectable) {
                // Walks back to the field's first cell so that a touch anywhere in a field selects
                // the same cell the add methods select.
                RFAGridLayoutItem firstGridItemOfTheTouchedField = ViewIterator.findLastConnectedGridItemInDirection(ViewIterator.SearchDirection.BACKWARD, touchedView, rfjlayout);
                // Posts instead of selecting directly; the selection happens in
                // onEvent(GridItemTouchedEvent) on whichever subscriber receives it.
                eventBus.post(new GridItemTouchedEvent(firstGridItemOfTheTouchedField));
            }
            return true;
        };

        // Associate events with each view
        for (int i = 0; i < rfjlayout.getChildCount(); i++) {
            RFAGridLayoutItem childAt = (RFAGridLayoutItem) rfjlayout.getChildAt(i);
            // The stored index becomes the field position that getInputFields reports.
            childAt.setIndex(i);
            childAt.setOnTouchListener(onTouchListener);
        }
    }

    @Override
    public void addButton(int index, final String label, ButtonStrategy[] buttonStrategies) {
        for (int i = 0; i < label.length(); i++) {
            char chr = label.charAt(i);
            RFAGridLayoutItem item = (RFAGridLayoutItem) rfjlayout.getChildAt(index + i);
            item.setText(String.valueOf(chr));
            item.setBackgroundColor(resources.getColor(RFAGridLayoutItem.Type.BUTTON.defaultColour));
            item.setType(RFAGridLayoutItem.Type.BUTTON);
            item.setButtonStrategies(buttonStrategies);
        }
        Log.d("tapasapat", String.format("addButton %s '%s' %s", index, label, Arrays.toString(buttonStrategies)));
    }

    @Override
    public void addButton(int index, ButtonStrategy[] buttonStrategies) {
        RFAGridLayoutItem item = (RFAGridLayoutItem) rfjlayout.getChildAt(index);
        item.setText("?");
        item.setBackgroundColor(resources.getColor(RFAGridLayoutItem.Type.BUTTON.defaultColour));
        item.setType(RFAGridLayoutItem.Type.BUTTON);
        item.setButtonStrategies(buttonStrategies);
        Log.d("tapasapat", String.format("addButton %s", index));
    }

    @Override
    public void addLoginField(int index, String label) {
        ButtonStrategy buttonStrategy = new SendAsLabelButtonStrategy();
        ButtonStrategy[] buttonStrategies = new ButtonStrategy[]{buttonStrategy};

        for (int i = 0; i < label.length(); i++) {
            char chr = label.charAt(i);
            RFAGridLayoutItem item = (RFAGridLayoutItem) rfjlayout.getChildAt(index + i);
            item.setText(String.valueOf(chr));
            item.setBackgroundColor(resources.getColor(RFAGridLayoutItem.Type.LOGIN_FIELD.defaultColour));
            item.setType(RFAGridLayoutItem.Type.LOGIN_FIELD);
            item.setButtonStrategies(buttonStrategies);
        }
        setSelectedView(index);
        Log.d("tapasapat", String.format("addLoginField %s", index));
    }

    @Override
    public void addTextField(int index, int length, boolean barcode, boolean clearOnAck, boolean sendOnOk, boolean underlined, boolean setSelectedView, boolean overwriteMode) {
        Log.d("tapasapat", String.format("addTextField pos %s len %s fieldReader %s clearOnAck %s sendOnOk %s fieldLine %s setActive %s fieldOverWrite %s", index, length, barcode, clearOnAck, sendOnOk, underlined, setSelectedView, overwriteMode));
        for (int i = 0; i < length; i++) {
            RFAGridLayoutItem item = (RFAGridLayoutItem) rfjlayout.getChildAt(index + i);
            item.setText("");
            item.setBackgroundColor(resources.getColor(RFAGridLayoutItem.Type.TEXT_FIELD.defaultColour));
            item.setType(RFAGridLayoutItem.Type.TEXT_FIELD);

            if (barcode) {
                item.getProperties().add(RFAGridLayoutItem.Property.FIELD_READER);
            }
            if (clearOnAck) {
                item.getProperties().add(RFAGridLayoutItem.Property.FIELD_CLEAR);
            }
            if (sendOnOk) {
                item.getProperties().add(RFAGridLayoutItem.Property.SEND_ON_OK);
            }
            if (underlined) {
                item.getProperties().add(RFAGridLayoutItem.Property.FIELD_LINE);
            }
            if (overwriteMode) {
                item.getProperties().add(RFAGridLayoutItem.Property.FIELD_OVR);
            }
        }
        if (setSelectedView) {
            setSelectedView(index);
        }
    }

    @Override
    public void addTextView(int index, String label) {
        Log.d("tapasapat", String.format("addTextView %s '%s'", index, label));
        for (int i = 0; i < label.length(); i++) {
            char chr = label.charAt(i);
            RFAGridLayoutItem item = (RFAGridLayoutItem) rfjlayout.getChildAt(index + i);
            item.setText(String.valueOf(chr));
            item.setBackgroundColor(resources.getColor(RFAGridLayoutItem.Type.TEXT_VIEW.defaultColour));
            item.setType(RFAGridLayoutItem.Type.TEXT_VIEW);
        }
    }

    @Override
    public void clearAckFields() {
        Log.d("tapasapat", "clearAckFields");
        for (int i = 0; i < rfjlayout.getChildCount(); i++) {
            RFAGridLayoutItem item = (RFAGridLayoutItem) rfjlayout.getChildAt(i);
            boolean clearField = item.getProperties().contains(RFAGridLayoutItem.Property.FIELD_CLEAR);
            if (clearField) {
                Log.d("tapasapat", String.format("clearAckFields, clearing item %s", item));
                item.setText("");
            }
        }
    }

    @Override
    public void clearFieldDataBetween(int from, int to) {
        Log.d("tapasapat", String.format("clearFieldDataBetween %s %s", from, to));
        for (int i = from; i <= to; i++) {
            RFAGridLayoutItem item = (RFAGridLayoutItem) rfjlayout.getChildAt(i);

            if (item.getType() == RFAGridLayoutItem.Type.TEXT_FIELD) {
                Log.d("tapasapat", String.format("clearFieldDataBetween, clearing item %s", item));
                item.setText("");
            }
        }
    }

    @Override
    public void clearScreen() {
        Log.d("tapasapat", "clearScreen");
        removeComponentsBetween(0, rfjlayout.getChildCount());
    }

    @Override
    public boolean isScreenEmpty() {
        Log.d("tapasapat", "isScreenEmpty");
        boolean empty = true;
        for (int i = 0; i < rfjlayout.getChildCount(); i++) {
            RFAGridLayoutItem item = (RFAGridLayoutItem) rfjlayout.getChildAt(i);
            if (item.getType() != RFAGridLayoutItem.Type.UNSET) {
                empty = false;
                break;
            }
        }
        Log.d("tapasapat", String.format("isScreenEmpty %s", empty));
        return empty;
    }

    @Override
    public void removeComponent(int index) {
        Log.d("tapasapat", String.format("removeComponent %s", index));
        removeComponentsBetween(index, index + 1);
    }

    @Override
    public void removeComponentsBetween(int from, int to) {
        Log.d("tapasapat", String.format("removeComponentsBetween %s %s", from, to));
        // The UNSET colour is looked up once and reused for every reset cell.
        int defaultColour = resources.getColor(RFAGridLayoutItem.Type.UNSET.defaultColour);
        for (int i = from; i < to; ) {
            RFAGridLayoutItem item = (RFAGridLayoutItem) rfjlayout.getChildAt(i);
            // Resets the whole run of connected cells that ViewIterator returns for cell i, even
            // if part of that run lies outside from..to.
            List<RFAGridLayoutItem> connectedGridItemsOfSameType = ViewIterator.getAllConnectedGridItemsOfSameType(item, rfjlayout);

            connectedGridItemsOfSameType.forEach(c -> {
                c.setText("");
                c.setBackgroundColor(defaultColour);
                c.setType(RFAGridLayoutItem.Type.UNSET);
                // Strategies and flags are dropped as well, so a later add method starts from a
                // clean cell.
                c.setButtonStrategies(null);
                c.getProperties().clear();
            });

            // Together with the increment below, this moves i by the run's size: a run of 4 found
            // at i=0 takes i to 3 and then to 4, the next unvisited cell.
            i += connectedGridItemsOfSameType.size() - 1;
            i++;
        }

        if (selectedView != null) {
            int selectedViewIndex = rfjlayout.indexOfChild(selectedView);
            // Uses the clearing loop's exclusive upper bound, so a selected cell at index to keeps
            // the selection. removeComponent(5) clears from 5 to 6, cell 5 alone, and drops only a
            // selection at 5.
            if (selectedViewIndex >= from && selectedViewIndex < to) {
                this.selectedView = null;
            }
        }
    }

    @Override
    public void setFieldText(int index, String text) {
        Log.d("tapasapat", String.format("setFieldText %s '%s'", index, text));
        RFAGridLayoutItem item = (RFAGridLayoutItem) rfjlayout.getChildAt(index);

        if (item.getType() == RFAGridLayoutItem.Type.BUTTON) {
            for (int i = 0; i < text.length(); i++) {
                RFAGridLayoutItem field = (RFAGridLayoutItem) rfjlayout.getChildAt(index + i);
                field.setText(String.valueOf(text.charAt(i)));
                field.setType(RFAGridLayoutItem.Type.BUTTON);
                field.setBackgroundColor(resources.getColor(RFAGridLayoutItem.Type.BUTTON.defaultColour));
            }
        } else {
            List<RFAGridLayoutItem> connectedGridItems = ViewIterator.getAllConnectedGridItemsOfSameType(item, rfjlayout);
            // The run's length decides how much is shown. With a 5-cell run, "AB" gives A, B and
            // three empty cells; with a 2-cell run, "ABC" is cut to A and B.
            for (int i = 0; i < connectedGridItems.size(); i++) {
                String nextText = "";
                if (i < text.length()) {
                    nextText = String.valueOf(text.charAt(i));
                }
                connectedGridItems.get(i).setText(nextText);
            }
        }
        Log.d("tapasapat", String.format("post-setFieldText %s '%s'", index, text));
    }

    @Override
    public void setSelectedView(int index) {
        RFAGridLayoutItem item = (RFAGridLayoutItem) rfjlayout.getChildAt(index);
        setSelectedView(item);
    }

    @Override
    public List<RFJTextField> getInputFields() {
        Log.d("tapasapat", "getInputFields");
        List<RFJTextField> textFields = new LinkedList<>();

        for (int i = 0; i < rfjlayout.getChildCount(); i++) {
            RFAGridLayoutItem firstItemOfTheField = (RFAGridLayoutItem) rfjlayout.getChildAt(i);
            RFAGridLayoutItem.Type type = firstItemOfTheField.getType();
            if (type == RFAGridLayoutItem.Type.TEXT_FIELD) {
                List<RFAGridLayoutItem> connectedGridItems = ViewIterator.getAllConnectedGridItemsOfSameType(firstItemOfTheField, rfjlayout);
                StringBuilder fieldTextBuilder = new StringBuilder();
                // Empty cells add nothing, so "1", "2", "" and "" give "12". trim() then strips
                // any whitespace characters that were typed.
                connectedGridItems.forEach(c -> fieldTextBuilder.append(c.getText()));
                RFJTextFieldImpl rfjTextField = new RFJTextFieldImpl();
                // The position is the index the constructor stored on the field's first cell.
                rfjTextField.setPosition(firstItemOfTheField.getIndex());
                rfjTextField.setTextData(fieldTextBuilder.toString().trim());
                rfjTextField.setBarcodeAllowed(firstItemOfTheField.getProperties().contains(RFAGridLayoutItem.Property.FIELD_READER));
                rfjTextField.setClearOnAck(firstItemOfTheField.getProperties().contains(RFAGridLayoutItem.Property.FIELD_CLEAR));
                rfjTextField.setSendOnOk(firstItemOfTheField.getProperties().contains(RFAGridLayoutItem.Property.SEND_ON_OK));
                rfjTextField.setUnderlined(firstItemOfTheField.getProperties().contains(RFAGridLayoutItem.Property.FIELD_LINE));
                rfjTextField.setOverwriteMode(firstItemOfTheField.getProperties().contains(RFAGridLayoutItem.Property.FIELD_OVR));
                textFields.add(rfjTextField);
                // Skips the rest of this field's cells; the loop increment then lands on the cell
                // after the field.
                i += connectedGridItems.size() - 1;
            }
        }
        Log.d("tapasapat", String.format("getInputFields %s", textFields));
        return textFields;
    }

    /**
     * Acts like backspace: clears the last non-empty cell of the selected run. It does nothing if
     * no text field is selected or the field is already empty.
     */
    private void deleteChar() {
        Log.d("tapasapat", "deleteChar");
        if (isSelectedViewEditable()) {
            List<RFAGridLayoutItem> connectedGridItems = ViewIterator.getAllConnectedGridItemsOfSameType(selectedView, rfjlayout);
            for (int i = connectedGridItems.size() - 1; i >= 0; i--) {
                RFAGridLayoutItem item = connectedGridItems.get(i);
                if (item.getText().length() > 0) {
                    item.setText("");
                    break;
                }
            }
        }
    }

    /**
     * Puts the character in the first empty cell of the selected run, so once every cell holds a
     * character, further input is ignored.
     */
    private void appendToSelectedView(String character) {
        Log.d("tapasapat", "appendToSelectedView");
        if (isSelectedViewEditable()) {
            List<RFAGridLayoutItem> connectedGridItems = ViewIterator.getAllConnectedGridItemsOfSameType(selectedView, rfjlayout);

            // If the field is overwrite mode and it's not yet triggered, clear its
            // text before adding the new character
            if (selectedView.getProperties().contains(RFAGridLayoutItem.Property.FIELD_OVR) && !selectedView.isFieldOverwriteTriggered()) {
                for (RFAGridLayoutItem item : connectedGridItems) {
                    item.setText("");
                }
                selectedView.setFieldOverwriteTriggered(true);
            }
            for (RFAGridLayoutItem item : connectedGridItems) {
                if (item.getText().length() == 0) {
                    item.setText(character);
                    break;
                }
            }
        }
    }

    @Override
    public void activatePreviousView() {
        Log.d("tapasapat", "activatePreviousView");
        RFAGridLayoutItem prevActivatableView = ViewIterator.getActivateableViewInDirection(ViewIterator.SearchDirection.BACKWARD, selectedView, rfjlayout);
        if (prevActivatableView != null) {
            setSelectedView(prevActivatableView);
        }
    }

    @Override
    public void activateNextView() {
        Log.d("tapasapat", "activateNextView");
        RFAGridLayoutItem nextActivatableView = ViewIterator.getActivateableViewInDirection(ViewIterator.SearchDirection.FORWARD, selectedView, rfjlayout);
        if (nextActivatableView != null) {
            setSelectedView(nextActivatableView);
        }
    }

    @Override
    public void setSelectedView(RFAGridLayoutItem item) {
        Log.d("tapasapat", String.format("setSelectedView, old %s, new %s", selectedView, item));
        // Reset the background colour of the deactivated field
        if (selectedView != null) {
            List<RFAGridLayoutItem> connectedGridItems = ViewIterator.getAllConnectedGridItemsOfSameType(selectedView, rfjlayout);
            connectedGridItems.forEach(it -> {
                if (it.getProperties().contains(RFAGridLayoutItem.Property.FIELD_LINE)) {
                    // Underlined fields change their drawable instead of their colour, and go back
                    // to the passive underline when deselected.
                    it.setBackgroundResource(R.drawable.underline_passive);
                } else {
                    it.setBackgroundColor(resources.getColor(it.getType().defaultColour));
                }
            });
        }
        this.selectedView = item;

        if (selectedView != null) {
            List<RFAGridLayoutItem> connectedGridItems = ViewIterator.getAllConnectedGridItemsOfSameType(selectedView, rfjlayout);
            connectedGridItems.forEach(it -> {
                if (it.getProperties().contains(RFAGridLayoutItem.Property.FIELD_LINE)) {
                    it.setBackgroundResource(R.drawable.underline_active);
                } else {
                    // Cells that are not underlined show green while selected.
                    it.setBackgroundColor(resources.getColor(R.color.green));
                }
            });
        }

        // If a new field was selected, scroll the panel so that the new field is visible
        if (selectedView != null) {
            scrollViewToDisplaySelectedView();
        }
    }

    @Override
    public boolean hasSelectedView() {
        boolean hasSelectedView = this.selectedView != null;
        Log.d("tapasapat", "hasSelectedView " + hasSelectedView);
        return hasSelectedView;
    }

    @Override
    public RFAGridLayoutItem getSelectedView() {
        Log.d("tapasapat", "getSelectedView " + selectedView);
        return selectedView;
    }

    @Override
    public boolean isSelectedViewEditable() {
        Log.d("tapasapat", "isSelectedViewEditable");
        return selectedView != null && selectedView.getType() == RFAGridLayoutItem.Type.TEXT_FIELD;
    }

    @Override
    public boolean isSelectedViewPressable() {
        Log.d("tapasapat", "isSelectedViewPressable");
        return selectedView != null && selectedView.getType() == RFAGridLayoutItem.Type.BUTTON;
    }

    @Override
    public void showLoginScreen() {
        Log.d("tapasapat", "showLoginScreen");
        addLoginField(PLDROID_GREETING_FIELD_TEXT_POSITION, PLDROID_GREETING_TEXT);
    }

    @Override
    public int getNumberOfBarcodeEnabledViews() {
        int count = 0;
        for (int i = 0; i < rfjlayout.getChildCount(); i++) {
            RFAGridLayoutItem view = (RFAGridLayoutItem) rfjlayout.getChildAt(i);
            if (view.getProperties().contains(RFAGridLayoutItem.Property.FIELD_READER)) {
                count++;
            }
            // Jumps to the last cell of the run that starts here, so a multi-cell field counts
            // once; the loop's increment then reaches the next run's first cell. The flag is
            // checked on the first cell only; UNSET cells are treated the same way.
            i = rfjlayout.indexOfChild(ViewIterator.findLastConnectedGridItemInDirection(ViewIterator.SearchDirection.FORWARD, view, rfjlayout));
        }
        Log.d("tapasapat", "getNumberOfBarcodeEnabledViews " + count);
        return count;
    }

    @Override
    public void setFormId(int formHi, int formLo) {
        this.formHi = formHi;
        this.formLo = formLo;
        Log.d("tapasapat", String.format("setFormId hi %s lo %s", formHi, formLo));
    }

    @Override
    public int getFormHi() {
        return formHi;
    }

    @Override
    public int getFormLo() {
        return formLo;
    }

    @Override
    public String getTextFromConnectedGridItems(RFAGridLayoutItem firstItemOfTheField) {
        List<RFAGridLayoutItem> connectedGridItems = ViewIterator.getAllConnectedGridItemsOfSameType(firstItemOfTheField, rfjlayout);
        StringBuilder labelBuilder = new StringBuilder();
        connectedGridItems.forEach(it -> {
            labelBuilder.append(it.getText().toString());
        });
        return labelBuilder.toString();
    }

    @Subscribe
    public void onEvent(GridItemTouchedEvent event) {
        setSelectedView(event.getFirstGridItemOfTheTouchedField());
    }

    /**
     * Priority orders this handler only against other subscribers of the same event type.
     * Functions without a case are ignored.
     */
    @Subscribe(priority = 0)
    public void onEvent(KeypadButtonPressEvent event) {
        KeyMapper.Function function = event.getFunction();
        switch (function) {
            case KEYPAD_0:
            case KEYPAD_1:
            case KEYPAD_2:
            case KEYPAD_3:
            case KEYPAD_4:
            case KEYPAD_5:
            case KEYPAD_6:
            case KEYPAD_7:
            case KEYPAD_8:
            case KEYPAD_9:
            case INSERT_MINUS:
            case INSERT_PERIOD:
                // Each digit, minus or period key inserts the value its function defines, under
                // the same rules as typed characters.
                appendToSelectedView(function.getValueToInsertWhenPressed());
                break;
            case DELETE_CHAR:
                deleteChar();
                break;
            case SELECT_PREV_VIEW:
                activatePreviousView();
                break;
            case SELECT_NEXT_VIEW:
                activateNextView();
                break;
            // ENTER brings up the login greeting only while every cell is UNSET.
            case ENTER:
                if (isScreenEmpty()) {
                    showLoginScreen();
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(KeyboardButtonPressEvent event) {
        appendToSelectedView(event.getPressedChar());
    }

    @Subscribe
    public void onEvent(RefreshUiEvent event) {
        scrollView.scrollTo(0, 0);

        for (int i = 0; i < rfjlayout.getChildCount(); i++) {
            RFAGridLayoutItem item = (RFAGridLayoutItem) rfjlayout.getChildAt(i);
            item.setFieldOverwriteTriggered(false);
        }
        if (selectedView == null) {
            activateNextView();
        }
    }

    @Subscribe
    public void onEvent(EngineDisconnectedEvent event) {
        clearScreen();
    }

    @Subscribe(priority = 1)
    public void onEvent(BarcodeScanResultEvent event) {
        Log.d("tapasapat", String.format("BarcodeScanResultEvent: value '%s', selected view %s", event.getScanValue(), selectedView));
        List<RFAGridLayoutItem> connectedGridItems = ViewIterator.getAllConnectedGridItemsOfSameType(selectedView, rfjlayout);
        String scanResult = event.getScanValue();

        for (int i = 0; i < connectedGridItems.size(); i++) {
            String nextText = "";
            if (i < scanResult.length()) {
                nextText = String.valueOf(scanResult.charAt(i));
            }
            connectedGridItems.get(i).setText(nextText);
        }
    }

    @Subscribe
    public void onEvent(AppConfigurationEvent event) {
        if (event.isAutoConnect()) {
            if (isScreenEmpty()) {
                showLoginScreen();
            }
        }
    }

    /**
     * Compares the field's Y position within the scrolled content against the scroll offset. It
     * scrolls only when the field lies wholly below or above the visible area, so a field that is
     * partly visible is left where it is.
     */
    private void scrollViewToDisplaySelectedView() {
        int[] locationOnScreen = new int[2];
        selectedView.getLocationOnScreen(locationOnScreen);
        int[] scrollViewLocationOnScreen = new int[2];
        scrollView.getLocationOnScreen(scrollViewLocationOnScreen);
        // Converts the field's screen Y into content coordinates. With the scroll view at 100, the
        // field at 700 and scrollY 200, the top margin is 800; with a height of 400 the visible
        // part ends at 600, so the view scrolls down.
        int selectedViewTopMargin = locationOnScreen[1] - scrollViewLocationOnScreen[1] + scrollView.getScrollY();
        int selectedViewBottomMargin = selectedViewTopMargin + selectedView.getHeight();
        if (selectedViewTopMargin > (scrollView.getScrollY() + scrollView.getHeight())) {
            // The selected view is under the visible scroll location
            scrollView.scrollTo(0, selectedViewBottomMargin - scrollView.getHeight());
        } else if (selectedViewBottomMargin < scrollView.getScrollY()) {
            // The selected view is over the visible scroll location
            scrollView.scrollTo(0, selectedViewTopMargin);
        }
    }
}
