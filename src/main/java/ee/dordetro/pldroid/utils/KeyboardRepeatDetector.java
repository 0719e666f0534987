/*
 * Filters key events: it remembers the last event that was not a key-down and returns true only
 * for key-down events whose time gap to that event meets a threshold.
 */
package ee.dordetro.pldroid.utils;

import android.view.KeyEvent;

public class KeyboardRepeatDetector {

    private static final long REPEAT_FILTER_DURATION_MAGIC_VALUE_IN_MILLIS = 0L;
    private KeyEvent previousUpEvent;

    public boolean isDownAndNotRepeatingKeyEvent(final KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            final long currentEventTime = keyEvent.getEventTime();
            final long previousEventTime = previousUpEvent != null ? previousUpEvent.getEventTime() : 0;
            // Math.abs keeps the gap from being negative, so with the threshold at zero every down
            // event returns true.
            final long eventTimeDiff = Math.abs(currentEventTime - previousEventTime);

            return eventTimeDiff >= REPEAT_FILTER_DURATION_MAGIC_VALUE_IN_MILLIS;
        } else {
            // Any action other than down, usually ACTION_UP, is stored as the reference event, and
            // the method returns false.
            previousUpEvent = keyEvent;
        }

        return false;
    }
}
