/*
 * Write-side contract for building a screen: set field text and the selection by serial, set the
 * form ID, add text fields, text views, login fields and buttons, and clear or remove components
 * singly or over a from-to range.
 */
package ee.dordetro.pldroid.view.handler;

import fi.sellemex.buttonstrategy.ButtonStrategy;

public interface RFViewHandler {
    void setFieldText(int textFieldSerial, String fieldText);

    void setSelectedView(int fieldSerial);

    void setFormId(int hi, int lo);

    void removeComponentsBetween(int from, int to);

    void clearFieldDataBetween(int from, int to);

    void addTextField(int index, int length, boolean barcode, boolean clearOnAck, boolean sendOnOk, boolean underlined, boolean setSelectedView, boolean overwriteMode);

    void addTextView(int id, String data);

    void addLoginField(int id, String data);

    public void addButton(int id, String data, ButtonStrategy... strategies);

    void addButton(int id, ButtonStrategy... strategy);

    void clearAckFields();

    void removeComponent(int id);
}
