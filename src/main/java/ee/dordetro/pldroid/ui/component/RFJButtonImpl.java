/*
 * An RFJButton without any view. It holds the button's text, position and strategy list in plain
 * fields, with the same behaviour as RFAButton for code that needs only a button model.
 */
package ee.dordetro.pldroid.ui.component;

import fi.sellemex.buttonstrategy.ButtonStrategy;
import fi.sellemex.uicomponent.RFJButton;

import java.util.LinkedList;
import java.util.List;

public class RFJButtonImpl implements RFJButton {

    /**
     * Created lazily by addButtonStrategy; getStrategies returns null before the first add.
     */
    private List<ButtonStrategy> buttonStrategies;
    /**
     * Null until setTextData is called, and returned unchanged by getTextData.
     */
    private String text;
    private int position;

    @Override
    public void addButtonStrategy(final ButtonStrategy buttonStrategy) {
        if (buttonStrategies == null) {
            buttonStrategies = new LinkedList<>();
        }

        buttonStrategies.add(buttonStrategy);
    }

    @Override
    public List<ButtonStrategy> getStrategies() {
        return buttonStrategies;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(final int position) {
        this.position = position;
    }

    @Override
    public void setTextData(final String text) {
        this.text = text;
    }

    @Override
    public String getTextData() {
        return text;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isPressable() {
        return true;
    }
}
