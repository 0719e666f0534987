/*
 * Finds which connected view of a GridLayout to select next, where consecutive children of the
 * same type form one view; each child checked is cast to RFAGridLayoutItem. Searches walk child
 * indices one step at a time using the SearchDirection increment. They first skip to the edge of
 * the current run, then look for the next child whose type is selectable. When going backward,
 * they then walk to the start of that run, so the caller gets the run's first cell.
 */
package ee.dordetro.pldroid.view;

import android.util.Log;
import android.widget.GridLayout;

import ee.dordetro.pldroid.ui.component.RFAGridLayoutItem;

import java.util.ArrayList;
import java.util.List;

public class ViewIterator {
    /**
     * FORWARD steps +1 through child indices and BACKWARD steps -1; the increment is added
     * directly to the index in the loops below.
     */
    public enum SearchDirection {
        FORWARD(1), BACKWARD(-1);

        private final int indexIncrement;

        SearchDirection(int indexIncrement) {
            this.indexIncrement = indexIncrement;
        }
    }

    /**
     * A null selectedView starts the search at the first child going forward or at the last child
     * going backward. Any direction other than FORWARD takes the backward path.
     */
    protected static RFAGridLayoutItem getActivateableViewInDirection(SearchDirection searchDirection,
                                                                      RFAGridLayoutItem selectedView,
                                                                      GridLayout gridLayout) {
        RFAGridLayoutItem nextView;
        Log.d("tapasapat", String.format("getActivateableViewInDirection %s, selectedView %s",
                searchDirection, selectedView));
        if (searchDirection == SearchDirection.FORWARD) {
            nextView = findFirstGridItemOfNextSelectableViewStartingFrom(selectedView, gridLayout);
        } else {
            nextView = findFirstGridItemOfPreviousSelectableViewStartingFrom(selectedView, gridLayout);
        }
        Log.d("tapasapat", String.format("getActivateableViewInDirection, found %s", nextView));
        return nextView;
    }

    /**
     * Collects gridItem and the children after it while their type matches, stopping at the first
     * different type or at the end of the grid; children before gridItem are not included.
     * gridItem must be a child of gridLayout.
     */
    public static List<RFAGridLayoutItem> getAllConnectedGridItemsOfSameType(RFAGridLayoutItem gridItem,
                                                                             GridLayout gridLayout) {
        List<RFAGridLayoutItem> viewsOfSameType = new ArrayList<>();
        for (int index = gridLayout.indexOfChild(gridItem); index < gridLayout.getChildCount();
             index += SearchDirection.FORWARD.indexIncrement) {
            RFAGridLayoutItem viewToCheck = (RFAGridLayoutItem) gridLayout.getChildAt(index);
            if (viewToCheck.getType() != gridItem.getType()) break;
            viewsOfSameType.add(viewToCheck);
        }
        return viewsOfSameType;
    }

    /**
     * Example: child types A, A, B, C, C with A and C selectable and baseItem at index 0. The run
     * of A ends at index 1, so the search starts at 2, skips B, and returns the C at index 3.
     * Returns null when nothing selectable follows.
     */
    private static RFAGridLayoutItem findFirstGridItemOfNextSelectableViewStartingFrom(RFAGridLayoutItem baseItem,
                                                                                       GridLayout gridLayout) {
        int startIndex = 0;
        if (baseItem != null) {
            // start search at the end of the connected base item
            RFAGridLayoutItem lastItem = findLastConnectedGridItemInDirection(SearchDirection.FORWARD,
                    baseItem, gridLayout);
            startIndex = gridLayout.indexOfChild(lastItem) + 1;
        }
        return findFirstSelectableGridItemInDirection(SearchDirection.FORWARD, startIndex, gridLayout);
    }

    /**
     * Example with the same children and baseItem at index 3: the search starts at 2, skips B,
     * finds the A at index 1, and walks back to index 0, the start of that run. If nothing
     * selectable lies before baseItem, baseItem itself is returned.
     */
    private static RFAGridLayoutItem findFirstGridItemOfPreviousSelectableViewStartingFrom(RFAGridLayoutItem baseItem,
                                                                                           GridLayout gridLayout) {
        int startIndex = gridLayout.getChildCount() - 1;
        if (baseItem != null) {
            startIndex = gridLayout.indexOfChild(baseItem) - 1;
        }
        RFAGridLayoutItem gridItemToStartSearchAt =
                findFirstSelectableGridItemInDirection(SearchDirection.BACKWARD, startIndex, gridLayout);
        if (gridItemToStartSearchAt != null) {
            return findLastConnectedGridItemInDirection(SearchDirection.BACKWARD, gridItemToStartSearchAt,
                    gridLayout);
        } else {
            return baseItem;
        }
    }

    private static RFAGridLayoutItem findFirstSelectableGridItemInDirection(SearchDirection searchDirection,
                                                                            int startPoint, GridLayout gridLayout) {
        RFAGridLayoutItem firstSelectableGridItem = null;
        // Both bounds are checked because the step may be negative; a start point outside the grid
        // returns null at once.
        for (int index = startPoint; index >= 0 && index < gridLayout.getChildCount();
             index += searchDirection.indexIncrement) {
            RFAGridLayoutItem viewToCheck = (RFAGridLayoutItem) gridLayout.getChildAt(index);
            if (viewToCheck.getType().selectable) {
                firstSelectableGridItem = viewToCheck;
                break;
            }
        }
        return firstSelectableGridItem;
    }

    /**
     * Types are compared by reference. If gridItem is not a child, indexOfChild gives -1, the loop
     * is skipped, and gridItem itself is returned.
     */
    public static RFAGridLayoutItem findLastConnectedGridItemInDirection(SearchDirection searchDirection,
                                                                         RFAGridLayoutItem gridItem, GridLayout gridLayout) {
        RFAGridLayoutItem lastConnectedGridItem = gridItem;
        int index = gridLayout.indexOfChild(gridItem);
        while (index >= 0 && index < gridLayout.getChildCount()) {
            RFAGridLayoutItem nextViewAtIndex = (RFAGridLayoutItem) gridLayout.getChildAt(index);
            if (nextViewAtIndex.getType() != gridItem.getType()) {
                break; // Views not connected
            } else {
                // View is connected, search from next
                lastConnectedGridItem = nextViewAtIndex;
                index += searchDirection.indexIncrement;
            }
        }
        return lastConnectedGridItem;
    }
}
