/*
 * Runs the engine from the command line against a live host, with a console executor that prints
 * each received command. main configures host, port and HSID, connects, and sends an OK press with
 * no fields. It then sends the same press with one field and disconnects. The fixed sleeps between
 * steps are the only pacing; nothing checks isConnected or isBusy. Two minimal in-memory
 * implementations of the field and button interfaces supply the inputs.
 */
package fi.sellemex;

import fi.sellemex.buttonstrategy.ButtonStrategy;
import fi.sellemex.buttonstrategy.SendAllMarkedFieldsButtonStrategy;
import fi.sellemex.commands.executor.RFHostCommandExecutor;
import fi.sellemex.commands.host.RFHostCommand;
import fi.sellemex.commands.host.RFHostCommandHandler;
import fi.sellemex.uicomponent.RFJButton;
import fi.sellemex.uicomponent.RFJTextField;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

class SelleMexDemo {

    public static void main(String[] args) {

        // Create engine
        SelleMex engine = new SelleMex(false);

        // Configure engine
        engine.setHost(System.getProperty("host", "203.0.113.28"));
        // Host and port come from the host and port system properties, e.g. -Dport=2300, and fall
        // back to built-in defaults; the HSID is fixed.
        engine.setPort(Integer.getInteger("port", 2200));
        engine.setHSID(16666);

        // Set how to execute received commands
        engine.setCommandExecutor(new DemoCommandExecutor());

        // Connect to host
        engine.connect();

        wait(2000);

        // Handle button event
        RFJButton button = new RFJButtonImpl("OK");
        // Must come before handleAction, which loops over the button's strategies.
        button.addButtonStrategy(new SendAllMarkedFieldsButtonStrategy());
        // With no fields and form 0, 0, only what the strategy produces from the button is sent,
        // and no FormId is prepended.
        engine.handleAction(button, Collections.EMPTY_LIST, 0, 0);

        wait(5000);

        // The field carries text "1" at position 20 with send-on-OK set, and is passed to the same
        // button's strategy on the second press.
        RFJTextField field = new RFJTextFieldImpl();
        field.setTextData("1");
        field.setSendOnOk(true);
        field.setPosition(20);

        List<RFJTextField> fields = new LinkedList<RFJTextField>();
        fields.add(field);

        // Trigger button event with field data
        engine.handleAction(button, fields, 0, 0);

        // After the final pause the demo disconnects whether or not replies have arrived.
        wait(5000);

        engine.disconnect();

    }

    /**
     * An interrupted sleep is logged at SEVERE, and the demo carries on with the next step.
     */
    private static void wait(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException ex) {
            Logger.getLogger(SelleMexDemo.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // Simpleton implementation of the RFJTextField interface
    private static class RFJTextFieldImpl implements RFJTextField {

        /**
         * Plain field state behind the getters and setters. isEditable is fixed at true and
         * isPressable at false, so this component is treated as input rather than a button.
         */
        private String text;
        private boolean sendOnOk;
        private boolean clearOnAck;
        private boolean overWriteMode;
        private boolean underLined;
        private int position;
        private boolean barcodeAllowed;

        @Override
        public void setSendOnOk(boolean sendOnOk) {
            this.sendOnOk = sendOnOk;
        }

        @Override
        public void setClearOnAck(boolean clearOnAck) {
            this.clearOnAck = clearOnAck;
        }

        @Override
        public void setUnderlined(boolean underLined) {
            this.underLined = underLined;
        }

        @Override
        public void setOverwriteMode(boolean overWriteMode) {
            this.overWriteMode = overWriteMode;
        }

        @Override
        public boolean isEditable() {
            return true;
        }

        @Override
        public boolean isPressable() {
            return false;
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
            return text;
        }

        @Override
        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void setTextData(String text) {
            this.text = text;
        }

        @Override
        public void setBarcodeAllowed(boolean barcodeAllowed) {
            this.barcodeAllowed = barcodeAllowed;
        }

        @Override
        public boolean getBarcodeAllowed() {
            return barcodeAllowed;
        }
    }

    // Simpleton implementation of the RFJButton interface
    private static class RFJButtonImpl implements RFJButton {

        /**
         * Created by the first addButtonStrategy call, so getStrategies returns null before that;
         * position stays 0 unless setPosition is called.
         */
        private List<ButtonStrategy> buttonStrategies;
        private String text;
        private int position;

        /**
         * The text is the button label; no strategies are added here.
         */
        private RFJButtonImpl(String text) {
            this.text = text;
        }

        @Override
        public void addButtonStrategy(ButtonStrategy strategy) {
            if (buttonStrategies == null) {
                buttonStrategies = new LinkedList<ButtonStrategy>();
            }
            buttonStrategies.add(strategy);
        }

        /**
         * Fixed answers mark this as a pressable, non-editable component.
         */
        @Override
        public boolean isEditable() {
            return false;
        }

        @Override
        public boolean isPressable() {
            return true;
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
        public String getTextData() {
            return text;
        }

        @Override
        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void setTextData(String text) {
            this.text = text;
        }
    }

    /**
     * Serves as both executor and handler: execute gives each received command this object, in
     * list order, and the command calls back the matching method. Each callback only prints its
     * name and sometimes one or two arguments.
     */
    private static class DemoCommandExecutor implements RFHostCommandExecutor, RFHostCommandHandler {

        @Override
        public void execute(List<RFHostCommand> commands) {
            for (RFHostCommand command : commands) {
                command.execute(this);
            }
        }

        @Override
        public void ack() {
            System.out.printf("ack%n");
        }

        @Override
        public void addButton(int position, String text) {
            System.out.printf("addButton: %s%n", text);
        }

        @Override
        public void bell() {
            System.out.printf("bell%n");
        }

        @Override
        public void bellEx() {
            System.out.printf("bellEx%n");
        }

        @Override
        public void clearCmd(boolean clearText, boolean clearField, boolean clearFieldData, int positionStart, int positionStop) {
            System.out.printf("clearCmd%n");
        }

        @Override
        public void fieldCmd(int position, boolean fieldRemove, boolean fieldClear, boolean fieldLock, boolean fieldActive) {
            System.out.printf("fieldCmd%n");
        }

        @Override
        public void fieldText(int position, int length, String text) {
            System.out.printf("fieldText: %s %s%n", position, text);
        }

        /**
         * Receives the low half first and prints it first, the reverse of the (hi, lo) order that
         * handleAction uses for FormId.
         */
        @Override
        public void formId(int formLo, int formHi) {
            System.out.printf("formId: %s %s%n", formLo, formHi);
        }

        /**
         * Only the position is printed; length and the nine flags are ignored.
         */
        @Override
        public void newField(int position, int length, boolean sendEnter, boolean noSend,
                boolean sendAll, boolean fieldLock, boolean fieldLine, boolean fieldReader, boolean fieldClear,
                boolean fieldActive, boolean fieldOverwrite) {
            System.out.printf("newField %s%n", position);
        }

        @Override
        public void popMessage(int length) {
            System.out.printf("popMessage%n");
        }

        @Override
        public void printDebug(String message) {
            System.out.printf("printDebug: %s%n", message);
        }

        @Override
        public void refreshUI() {
            System.out.printf("refreshUI%n");
        }

        @Override
        public void setCursor(int position, String text) {
            System.out.printf("setCursor: %s%n", text);
        }

        @Override
        public void setView(int row) {
            System.out.printf("setView%n");
        }

        /**
         * Connection status callbacks belong to the same handler interface and are printed just
         * like the commands.
         */
        @Override
        public void engineConnected() {
            System.out.printf("connected%n");
        }

        @Override
        public void engineDisconnected() {
            System.out.printf("disconnected%n");
        }

        /**
         * A null message prints as the word null, since printf's %s formats null that way.
         */
        @Override
        public void engineException(String message) {
            System.out.printf("exception: %s%n", message);
        }

        @Override
        public void engineTimeout() {
            System.out.printf("timeout%n");
        }

        @Override
        public void spcCmd() {
            System.out.printf("spcCmd%n");
        }
    }
}
