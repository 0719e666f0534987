/*
 * Static helpers for placing the caret from a touch, formatting milliseconds as mm:ss and naming
 * key codes.
 */
package ee.dordetro.pldroid.utils;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

public class UiUtils {
    private UiUtils() {
    }

    public static int calculateCaretPosition(final EditText editText, final MotionEvent event) {
        // Uses only the first line of the layout and adds the horizontal scroll, so the touch maps
        // onto the visible text; a negative offset is clamped to 0.
        int column = editText.getLayout().getOffsetForHorizontal(0, event.getX() + editText.getScrollX());

        return column > 0 ? column : 0;
    }

    public static String convertMillisToMinutesAndSeconds(final int millis) {
        // Integer division drops partial seconds: 125999 ms gives 125 s, which is 2 minutes and 5
        // seconds, shown as "02:05". Minutes are not capped, so 6000000 ms shows as "100:00".
        int seconds = millis / 1000;

        int secondsOnly = seconds % 60;
        String secondsStr = secondsOnly < 10 ? "0" + secondsOnly : "" + secondsOnly;

        int minutesOnly = seconds / 60;
        String minutesStr = minutesOnly < 10 ? "0" + minutesOnly : "" + minutesOnly;

        return String.format("%s:%s", minutesStr, secondsStr);
    }

    public static String getKeyCodeString(final int keyCode) {
        // keyCodeToString yields names such as KEYCODE_ENTER, and removing the prefix leaves
        // ENTER.
        return KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", "");
    }
}
