/*
 * Immutable event carrying the RFAGridLayoutItem given by the poster. Only the reference is
 * stored, so any later change to that item is visible to subscribers.
 */
package ee.dordetro.pldroid.eventbus.event;

import ee.dordetro.pldroid.ui.component.RFAGridLayoutItem;

public class GridItemTouchedEvent {

    private final RFAGridLayoutItem firstGridItemOfTheTouchedField;

    public GridItemTouchedEvent(RFAGridLayoutItem firstGridItemOfTheTouchedField) {
        this.firstGridItemOfTheTouchedField = firstGridItemOfTheTouchedField;
    }

    public RFAGridLayoutItem getFirstGridItemOfTheTouchedField() {
        return firstGridItemOfTheTouchedField;
    }
}
