/*
 * Immutable event naming the KeyMapper.Function a keypad button triggered. Subscribers can read
 * its getValueToInsertWhenPressed, which is null for functions that insert nothing.
 */
package ee.dordetro.pldroid.eventbus.event;

import ee.dordetro.pldroid.keymapper.KeyMapper;

public class KeypadButtonPressEvent {

    private final KeyMapper.Function function;

    public KeypadButtonPressEvent(KeyMapper.Function function) {
        this.function = function;
    }

    public KeyMapper.Function getFunction() {
        return function;
    }
}
