package fi.sellemex.uicomponent;

import fi.sellemex.buttonstrategy.ButtonStrategy;

import java.util.List;

/**
 * A pressable screen component; its strategies decide what a press sends to the host.
 */
public interface RFJButton {
    /**
     * Several strategies may be added to one button; getStrategies lists them.
     */
    void addButtonStrategy(ButtonStrategy strategy);
    List<ButtonStrategy> getStrategies();
    boolean isEditable();
    boolean isPressable();
    int getPosition();
    void setPosition(int position);
    String getTextData();
    void setTextData(String text);
}
