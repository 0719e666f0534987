/*
 * Maps numeric host command ids to a description of each command: its parameter count, whether
 * data follows, a priority and the class that implements it. Looking up an unmapped id yields the
 * dummy command rather than null, while isCommand tells whether an id is mapped at all.
 */
package fi.sellemex.commands.host;

import java.util.HashMap;
import java.util.Map;

public class RFHostCommandInfo {

    /**
     * Filled once in the static block and only read afterwards. Cr and Vt have no entry and no
     * enum constant.
     */
    private static final Map<Integer, CommandInfo> commandMap = new HashMap<>();

    static {
        commandMap.put(6, CommandInfo.ACK);
        commandMap.put(7, CommandInfo.BELL);
        commandMap.put(16, CommandInfo.BELL_EX);
        commandMap.put(23, CommandInfo.BUTTON);
        commandMap.put(18, CommandInfo.CLEAR_CMD);
        commandMap.put(25, CommandInfo.DATA_TO_SERIAL);
        commandMap.put(17, CommandInfo.FIELD_CMD);
        commandMap.put(22, CommandInfo.FIELD_TXT);
        commandMap.put(29, CommandInfo.FORM_ID);
        commandMap.put(15, CommandInfo.NEW_FIELD);
        commandMap.put(27, CommandInfo.NEW_FIELD_EX);
        commandMap.put(20, CommandInfo.POP_MSG);
        commandMap.put(28, CommandInfo.RECEIVER);
        commandMap.put(24, CommandInfo.SEND_WHAT);
        commandMap.put(14, CommandInfo.SET_CURSOR);
        commandMap.put(19, CommandInfo.SET_VIEW);
        commandMap.put(10, CommandInfo.SPC_CMD);
        commandMap.put(26, CommandInfo.WAIT_SERIAL);
    }

    /**
     * Never returns null: for example, id 6 gives ACK, while an unmapped id such as 0 gives
     * DUMMY_COMMAND.
     */
    public static CommandInfo getCommandInfo(int commandId) {
        CommandInfo i = commandMap.get(commandId);
        return (i == null) ? CommandInfo.DUMMY_COMMAND : i;
    }
    
    /**
     * Unlike getCommandInfo, this returns false for unmapped ids instead of falling back, so it
     * separates real commands from the dummy.
     */
    public static boolean isCommand(int commandId) {
        return commandMap.containsKey(commandId);
    }

    /**
     * Priorities run from 1 to 17 with no gaps, except that 4 is shared by BELL, BELL_EX and
     * SET_CURSOR.
     */
    public static enum CommandInfo {
        ACK (0, false, 3, Ack.class),
        BELL(0, false, 4, Bell.class),
        BELL_EX(1, true, 4, BellEx.class),
        BUTTON(2, true, 5, Button.class),
        CLEAR_CMD(3, false, 2, ClearCmd.class),
        DATA_TO_SERIAL(2, false, 13, DataToSerial.class),
        FIELD_CMD(2, false, 6, FieldCmd.class),
        FIELD_TXT(2, true, 9, FieldText.class),
        FORM_ID(2, false, 15, FormID.class),
        NEW_FIELD(3, false, 7, NewField.class),
        NEW_FIELD_EX(3, false, 8, NewFieldEx.class),
        POP_MSG(1, true, 1, PopMessage.class),
        RECEIVER(1, false, 14, Receiver.class),
        SEND_WHAT(1, false, 11, SendWhat.class),
        SET_CURSOR(1, true, 4, SetCursor.class),
        SET_VIEW(1, false, 10,  SetView.class),
        SPC_CMD(4, false, 16, SpcCmd.class),
        WAIT_SERIAL(1, false, 12, WaitSerial.class),
        /**
         * Has no id in the map and is reached only through the fallback in getCommandInfo; it has
         * no fixed parameters and is marked as carrying data.
         */
        DUMMY_COMMAND(0, true, 17, DummyCommand.class);       

        private final int paramCount;
        /**
         * Set for BUTTON, FIELD_TXT and SET_CURSOR, whose constructors read their text starting at
         * the index equal to paramCount.
         */
        private final boolean containsData;
        private final int priority;
        /**
         * Must name a class with a public int[] constructor, because RFHostCommandFactory creates
         * instances through one.
         */
        private final Class cls;

        private CommandInfo(int paramCount, boolean containsData, int priority, Class cls) {
            this.paramCount = paramCount;
            this.containsData = containsData;
            this.priority = priority;
            this.cls = cls;
        }

        public int getParamCount() {
            return paramCount;
        }

        public int getPriority() {
            return priority;
        }

        public boolean containsData() {
            return containsData;
        }

        public Class getCls() {
            return cls;
        }
    }
}
