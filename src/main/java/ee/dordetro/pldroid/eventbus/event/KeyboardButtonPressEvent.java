/*
 * Immutable event holding the pressed character as a String, stored unchanged without checks.
 */
package ee.dordetro.pldroid.eventbus.event;

public class KeyboardButtonPressEvent {

    private final String pressedChar;

    public KeyboardButtonPressEvent(String pressedChar) {
        this.pressedChar = pressedChar;
    }

    public String getPressedChar() {
        return pressedChar;
    }
}
