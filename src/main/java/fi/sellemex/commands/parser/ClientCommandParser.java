package fi.sellemex.commands.parser;

import fi.sellemex.commands.terminal.RFClientCommand;
import fi.sellemex.crc.CRC16CCITT;
import fi.sellemex.messagecounter.MessageCounter;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Builds one client message: body length (two bytes), HSID (two bytes), message counter, the
 * commands, and the CRC of HSID, counter and commands (two bytes); multi-byte values high first.
 */
public class ClientCommandParser {

    private CRC16CCITT crc;
    private MessageCounter messageCounter;
    private int hsid;

    public void setCRC(CRC16CCITT crc) {
        this.crc = crc;
    }

    public void setMessageCounter(MessageCounter messageCounter) {
        this.messageCounter = messageCounter;
    }

    public void setHSID(int hsid) {
        this.hsid = hsid;
    }

    public byte[] getMessageData(List<RFClientCommand> commands) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // write keeps only the low eight bits: HSID 4242 (0x1092) goes as 0x10, 0x92.
        body.write(hsid >> 8);
        body.write(hsid);
        body.write(messageCounter.getValue());
        for (RFClientCommand command : commands) {
            command.writeTo(body);
        }
        // The CRC covers HSID, counter and commands, and is taken before its own two bytes are
        // added.
        int check = crc.calculate(body.toByteArray(), 0, body.size());
        body.write(check >> 8);
        body.write(check);

        ByteArrayOutputStream message = new ByteArrayOutputStream();
        // The length counts the body with its CRC but not these two bytes: no commands gives 00
        // 05.
        message.write(body.size() >> 8);
        message.write(body.size());
        message.write(body.toByteArray(), 0, body.size());
        return message.toByteArray();
    }
}
