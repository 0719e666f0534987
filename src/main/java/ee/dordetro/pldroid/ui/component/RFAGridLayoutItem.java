/*
 * A TextView cell for a grid layout that carries extra layout data: its index, a Type that fixes
 * whether it can be selected and its default colour, a set of Property flags, an optional
 * ButtonStrategy array and a flag for whether field overwrite was triggered. Other code sets and
 * reads this state; the view adds no behaviour of its own besides toString.
 */
package ee.dordetro.pldroid.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ee.dordetro.pldroid.R;

import fi.sellemex.buttonstrategy.ButtonStrategy;

import java.util.HashSet;
import java.util.Set;

public class RFAGridLayoutItem extends TextView {
    private int index;
    /**
     * New items start as UNSET, which is not selectable and uses black.
     */
    private Type type = Type.UNSET;
    /**
     * getProperties hands out this mutable set itself, so callers add or remove flags directly on
     * the returned set; as a HashSet it ignores duplicate flags.
     */
    private Set<Property>properties = new HashSet<>();
    /**
     * Null until setButtonStrategies is called; the setter stores the given array by reference
     * without copying it.
     */
    private ButtonStrategy[] buttonStrategies;
    private boolean fieldOverwriteTriggered;

    public RFAGridLayoutItem(final Context context) {
        super(context);
    }

    public RFAGridLayoutItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(final Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setButtonStrategies(final ButtonStrategy[] buttonStrategies) {
        this.buttonStrategies = buttonStrategies;
    }

    public ButtonStrategy[] getButtonStrategies() {
        return buttonStrategies;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public Set<Property> getProperties() {
        return properties;
    }

    public void setFieldOverwriteTriggered(final boolean fieldOverwriteTriggered) {
        this.fieldOverwriteTriggered = fieldOverwriteTriggered;
    }

    public boolean isFieldOverwriteTriggered() {
        return fieldOverwriteTriggered;
    }

    @Override
    public String toString() {
        return "RFAGridLayoutItem{" +
                "index=" + index +
                ", type=" + type +
                ", text='" + getText() + '\'' +
                ", properties=" + properties +
                ", buttonStrategies=" + buttonStrategies +
                "fieldOverwriteTriggered=" + fieldOverwriteTriggered +
                '}';
    }

    /**
     * Each constant pairs a selectable flag with a colour resource id; BUTTON, LOGIN_FIELD and
     * TEXT_FIELD are selectable, UNSET and TEXT_VIEW are not.
     */
    public enum Type {
        UNSET(false, R.color.black),
        BUTTON(true, R.color.darkerGrey),
        LOGIN_FIELD(true, R.color.black),
        TEXT_FIELD(true, R.color.darkGrey),
        TEXT_VIEW(false, R.color.black);

        public final boolean selectable;
        /**
         * Holds a resource id from R.color, not a colour value, so it must be resolved through
         * Resources before being drawn.
         */
        public final int defaultColour;

        Type(final boolean selectable, final int defaultColour) {
            this.selectable = selectable;
            this.defaultColour = defaultColour;
        }
    }

    public enum Property {
        FIELD_READER,
        FIELD_CLEAR,
        SEND_ON_OK,
        FIELD_LINE,
        FIELD_OVR
    }
}
