/*
 * A plain data holder for an RFJTextField: position, text and five boolean options, each with a
 * setter and getter and all false until set. It reports itself as editable but not pressable, the
 * reverse of the button classes. Its toString lists every field for logging.
 */
package ee.dordetro.pldroid.ui.component;

import fi.sellemex.uicomponent.RFJTextField;

public class RFJTextFieldImpl implements RFJTextField {

    private int position;
    /**
     * Null until setTextData is called; toString then prints it as null inside the quotes.
     */
    private String textData;
    private boolean barcodeAllowed;
    private boolean sendOnOk;
    private boolean clearOnAck;
    private boolean underLined;
    private boolean overWriteMode;

    @Override
    public void setBarcodeAllowed(final boolean barcodeAllowed) {
        this.barcodeAllowed = barcodeAllowed;
    }

    @Override
    public void setSendOnOk(final boolean sendOnOk) {
        this.sendOnOk = sendOnOk;
    }

    @Override
    public void setClearOnAck(final boolean clearOnAck) {
        this.clearOnAck = clearOnAck;
    }

    @Override
    public void setUnderlined(final boolean underLined) {
        this.underLined = underLined;
    }

    @Override
    public void setOverwriteMode(final boolean overWriteMode) {
        this.overWriteMode = overWriteMode;
    }

    @Override
    public boolean getBarcodeAllowed() {
        return barcodeAllowed;
    }

    @Override
    public boolean getSendOnOk() {
        return sendOnOk;
    }

    @Override
    public boolean getClearOnAck() {
        return clearOnAck;
    }

    @Override
    public boolean getOverwriteMode() {
        return overWriteMode;
    }

    @Override
    public boolean getUnderlined() {
        return underLined;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public String getTextData() {
        return textData;
    }

    @Override
    public void setPosition(final int position) {
        this.position = position;
    }

    @Override
    public void setTextData(final String textData) {
        this.textData = textData;
    }

    @Override
    public String toString() {
        return "RFJTextFieldImpl{" +
                "position=" + position +
                ", textData='" + textData + '\'' +
                ", barcodeAllowed=" + barcodeAllowed +
                ", sendOnOk=" + sendOnOk +
                ", clearOnAck=" + clearOnAck +
                ", underLined=" + underLined +
                ", overWriteMode=" + overWriteMode +
                '}';
    }

    @Override
    public boolean isEditable() {
        // Text fields accept typed input but do not respond to presses.
        return true;
    }

    @Override
    public boolean isPressable() {
        return false;
    }
}
