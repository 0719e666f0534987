/*
 * Receives the effects of host commands, and each command type calls one of these methods. The
 * connection, timeout and exception methods and refreshUI are reached through commands that are
 * not built from command ids.
 */
package fi.sellemex.commands.host;

public interface RFHostCommandHandler {
    public void ack();
    public void addButton(int position, String text);
    public void bell();
    public void bellEx();
    public void clearCmd(boolean clearText, boolean clearField, boolean clearFieldData, int positionStart, int positionStop);
    public void engineConnected();
    public void engineDisconnected();
    public void engineException(String message);
    public void engineTimeout();
    public void fieldCmd(int position, boolean fieldRemove, boolean fieldClear, boolean fieldLock, boolean fieldActive);
    public void fieldText(int position, int length, String text);
    /**
     * Takes low then high, the reverse of the order in FormID's data.
     */
    public void formId(int formLo, int formHi);
    /**
     * Both NewField and NewFieldEx pass their flags in this order, with overwrite last.
     */
    public void newField(int position, int length, boolean sendEnter, boolean noSend, boolean sendAll,
                boolean fieldLock, boolean fieldLine, boolean fieldReader, boolean fieldClear, boolean fieldActive, boolean fieldOverwrite);
    public void popMessage(int length);
    public void printDebug(String message);
    public void refreshUI();
    public void setCursor(int position, String text);
    public void setView(int row);
    public void spcCmd();
}
