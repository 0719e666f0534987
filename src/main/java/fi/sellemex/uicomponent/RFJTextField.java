/*
 * Describes an input field of a host form: five display and input flags, each with a setter and a
 * matching getter, plus its text, its screen position and whether it can be edited or pressed.
 */
package fi.sellemex.uicomponent;

/**
 * An input field of a host form, addressed by its screen position.
 */
public interface RFJTextField {
    void setSendOnOk(boolean sendOnOk);
    void setClearOnAck(boolean clearOnAck);
    void setUnderlined(boolean underlined);
    void setOverwriteMode(boolean overwriteMode);
    void setBarcodeAllowed(boolean barcodeAllowed);
    boolean getSendOnOk();
    boolean getClearOnAck();
    boolean getOverwriteMode();
    boolean getUnderlined();
    boolean getBarcodeAllowed();
    boolean isEditable();
    boolean isPressable();
    int getPosition();
    void setPosition(int position);
    String getTextData();
    void setTextData(String text);
}
