/*
 * Translates between abstract Functions and Android key codes through a single map field. The map
 * starts from the defaults and is replaced as a whole when an AppConfigurationEvent is delivered.
 * getFunction looks up a keycode's Function and getKeyCode looks up a Function's keycode.
 * parseToString turns DTOs into the JSON that onEvent later reads back.
 */
package ee.dordetro.pldroid.keymapper;

import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ee.dordetro.pldroid.eventbus.event.AppConfigurationEvent;
import ee.dordetro.pldroid.utils.dto.KeyRemapDTO;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class KeyMapper {

    /**
     * Constants built with a string carry the text to insert, and the rest carry null. For
     * example, KEYPAD_7 yields "7" and ENTER yields null.
     */
    public enum Function {
        SELECT_PREV_VIEW,
        SELECT_NEXT_VIEW,
        ENTER,
        DELETE_CHAR,
        INSERT_MINUS("-"),
        INSERT_PERIOD("."),
        START_SCANNER,
        F1,
        F2,
        F3,
        F4,
        F5,
        F6,
        F7,
        F8,
        F9,
        F10,
        OPEN_SETTINGS,
        OPEN_SOFT_KEYBOARD,
        HIDE_SOFT_KEYBOARD,
        RECONNECT,
        KEYPAD_1("1"),
        KEYPAD_2("2"),
        KEYPAD_3("3"),
        KEYPAD_4("4"),
        KEYPAD_5("5"),
        KEYPAD_6("6"),
        KEYPAD_7("7"),
        KEYPAD_8("8"),
        KEYPAD_9("9"),
        KEYPAD_0("0");

        private final String valueToInsertWhenPressed;

        Function(String valueToInsertWhenPressed) {
            this.valueToInsertWhenPressed = valueToInsertWhenPressed;
        }

        Function() {
            this.valueToInsertWhenPressed = null;
        }

        public String getValueToInsertWhenPressed() {
            return valueToInsertWhenPressed;
        }
    }

    /**
     * Shared lookup table; onEvent swaps it out whole rather than editing it. HIDE_SOFT_KEYBOARD
     * has no default entry.
     */
    private Map<Function, Integer> keyMap;

    public KeyMapper() {
        this.keyMap = getDefaultKeymap();
    }

    /**
     * Scans the entries linearly and returns the first match in HashMap iteration order, so when
     * two functions share a keycode, which one is returned is not defined. Returns null when no
     * function maps to the code.
     */
    public Function getFunction(int keycode) {
        for (Map.Entry<Function, Integer> entry : keyMap.entrySet()) {
            // One operand is an int, so the Integer is unboxed and the values are compared, not
            // references.
            if (entry.getValue() == keycode)
                return entry.getKey();
        }
        return null;
    }

    public int getKeyCode(Function function) {
        // Returns -1 for an unmapped function; for example, HIDE_SOFT_KEYBOARD gives -1 under the
        // defaults.
        return keyMap.containsKey(function) ? keyMap.get(function) : -1;
    }

    @Subscribe
    public void onEvent(AppConfigurationEvent event) {
        // The anonymous TypeToken subclass captures the generic type, so Gson builds enum keys
        // from the constant names.
        Type type = new TypeToken<Map<Function, Integer>>() {}.getType();
        // Replaces the whole table, so functions missing from the JSON lose their key: getKeyCode
        // then returns -1 and getFunction never returns them.
        keyMap = new Gson().fromJson(event.getKeyMap(), type);
    }

    /**
     * Builds a fresh mutable HashMap on each call, so a caller that edits it does not affect other
     * callers.
     */
    public static Map<Function, Integer> getDefaultKeymap() {
        Map<Function, Integer> map = new HashMap<>();
        map.put(Function.SELECT_PREV_VIEW, KeyEvent.KEYCODE_DPAD_UP);
        map.put(Function.SELECT_NEXT_VIEW, KeyEvent.KEYCODE_DPAD_DOWN);
        map.put(Function.ENTER, KeyEvent.KEYCODE_ENTER);
        map.put(Function.DELETE_CHAR, KeyEvent.KEYCODE_DEL);
        map.put(Function.INSERT_MINUS, KeyEvent.KEYCODE_MINUS);
        map.put(Function.INSERT_PERIOD, KeyEvent.KEYCODE_PERIOD);
        map.put(Function.START_SCANNER, KeyEvent.KEYCODE_CAMERA);
        map.put(Function.F1, KeyEvent.KEYCODE_F1);
        map.put(Function.F2, KeyEvent.KEYCODE_F2);
        map.put(Function.F3, KeyEvent.KEYCODE_F3);
        map.put(Function.F4, KeyEvent.KEYCODE_F4);
        map.put(Function.F5, KeyEvent.KEYCODE_F5);
        map.put(Function.F6, KeyEvent.KEYCODE_F6);
        map.put(Function.F7, KeyEvent.KEYCODE_F7);
        map.put(Function.F8, KeyEvent.KEYCODE_F8);
        map.put(Function.F9, KeyEvent.KEYCODE_F9);
        map.put(Function.F10, KeyEvent.KEYCODE_F10);
        map.put(Function.OPEN_SETTINGS, KeyEvent.KEYCODE_SETTINGS);
        map.put(Function.OPEN_SOFT_KEYBOARD, KeyEvent.KEYCODE_BUTTON_MODE);
        map.put(Function.RECONNECT, KeyEvent.KEYCODE_BUTTON_START);
        map.put(Function.KEYPAD_1, KeyEvent.KEYCODE_1);
        map.put(Function.KEYPAD_2, KeyEvent.KEYCODE_2);
        map.put(Function.KEYPAD_3, KeyEvent.KEYCODE_3);
        map.put(Function.KEYPAD_4, KeyEvent.KEYCODE_4);
        map.put(Function.KEYPAD_5, KeyEvent.KEYCODE_5);
        map.put(Function.KEYPAD_6, KeyEvent.KEYCODE_6);
        map.put(Function.KEYPAD_7, KeyEvent.KEYCODE_7);
        map.put(Function.KEYPAD_8, KeyEvent.KEYCODE_8);
        map.put(Function.KEYPAD_9, KeyEvent.KEYCODE_9);
        map.put(Function.KEYPAD_0, KeyEvent.KEYCODE_0);
        return map;
    }

    /**
     * Each DTO key must exactly match a Function constant name, otherwise valueOf throws
     * IllegalArgumentException. Each value goes through KeyEvent.keyCodeFromString, which accepts
     * names such as "KEYCODE_ENTER" and returns KEYCODE_UNKNOWN for unrecognised text. Duplicate
     * keys keep the last DTO's value.
     */
    public static String parseToString(List<KeyRemapDTO> keyRemapDTOList) {
        Map<Function, Integer> map = new HashMap<>();
        keyRemapDTOList.forEach(keyRemapDTO -> map.put(Function.valueOf(keyRemapDTO.getKey()), KeyEvent.keyCodeFromString(keyRemapDTO.getValue())));
        // Produces the JSON shape that onEvent reads back.
        return new Gson().toJson(map);
    }
}
