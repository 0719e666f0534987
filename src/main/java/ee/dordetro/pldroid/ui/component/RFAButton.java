/*
 * An Android Button that also acts as an RFJButton. It keeps an ordered list of ButtonStrategy
 * objects and a position, and stores its text in the widget itself.
 */
package ee.dordetro.pldroid.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import fi.sellemex.buttonstrategy.ButtonStrategy;
import fi.sellemex.uicomponent.RFJButton;

import java.util.LinkedList;
import java.util.List;

public class RFAButton extends Button implements RFJButton {
    /**
     * Created on the first addButtonStrategy call, so getStrategies returns null until a strategy
     * is added.
     */
    private List<ButtonStrategy> buttonStrategies;
    private int position;

    public RFAButton(Context context) {
        super(context);
    }

    public RFAButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RFAButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addButtonStrategy(final ButtonStrategy buttonStrategy) {
        if (buttonStrategies == null) {
            // A LinkedList keeps strategies in the order they were added; adding the same strategy
            // twice keeps both entries.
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
    public void setTextData(final String textData) {
        super.setText(textData);
    }

    @Override
    public String getTextData() {
        // Reads the text back from the widget, so it reflects whatever setTextData or a plain
        // setText last put there.
        return super.getText().toString();
    }

    @Override
    public boolean isEditable() {
        // Buttons cannot be typed into but can be pressed; RFJTextFieldImpl answers both questions
        // the opposite way.
        return false;
    }

    @Override
    public boolean isPressable() {
        return true;
    }
}
