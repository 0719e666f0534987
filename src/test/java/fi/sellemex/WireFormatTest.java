/*
 * Checks three parts of the terminal wire format against fixed bytes: the CRC check value, how
 * HostCommandParser splits a run of host command bytes into commands, and that SegmentProcessor
 * completes a message from its header alone. The parser test replays the parsed commands into a
 * Recorder and compares each call in order.
 */
package fi.sellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fi.sellemex.commands.host.RFHostCommand;
import fi.sellemex.commands.parser.HostCommandParser;
import fi.sellemex.crc.CRC16CCITT;
import fi.sellemex.segmentprocessor.SegmentProcessor;

import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;

public class WireFormatTest {

    @Test
    public void crcIsCcittFalse() {
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        // 0x29B1 is the well-known check value of CRC-16/CCITT-FALSE (polynomial 0x1021, start
        // 0xFFFF, no reflection) for the ASCII digits 1 to 9.
        assertEquals(0x29B1, new CRC16CCITT().calculate(check, 0, check.length));
    }

    @Test
    public void parserReadsEachCommandLayout() throws Exception {
        // Commands sit back to back with no separators, so each layout must consume exactly its
        // own bytes; one miscounted byte shifts every later command and fails the asserts that
        // follow.
        int[] data = {
            23, 40, 1, 2, 'O', 'K',           // Button: position, id, text
            22, 46, 3, 1, '5',                // FieldText: position, length, text
            15, 20, 10, 0x91,                 // NewField: position, length, flags
            27, 46, 3, 0x11,                  // NewFieldEx: bit 4 is overwrite
            18, 0x05, 0, 255,                 // ClearCmd: flags, from, to
            17, 26, 0x82,                     // FieldCmd: position, flags
            16, 2, 2, 9, 0,                   // BellEx: count and data
            20, 4, 0,                         // PopMessage: length, no text
            19, 3,                            // SetView
        };
        Recorder recorder = new Recorder();
        List<RFHostCommand> commands = new HostCommandParser().parse(data);
        recorder.execute(commands);
        assertEquals("addButton [40, OK]", recorder.next());
        assertEquals("fieldText [46, 3, 5]", recorder.next());
        // Flags 0x91 set bits 0, 4 and 7, which appear as the first, fifth and eighth of the nine
        // booleans after position and length; the ninth stays false for command 15.
        assertEquals("newField [20, 10, true, false, false, false, true, false, false, true, false]", recorder.next());
        // Command 27 with 0x11 (bits 0 and 4) gives the same bit pattern and reaches the same
        // newField call, but turns the ninth boolean true.
        assertEquals("newField [46, 3, true, false, false, false, true, false, false, false, true]", recorder.next());
        // 0x05 sets bits 0 and 2, giving the first and third booleans; from 0 and to 255 pass
        // through unchanged.
        assertEquals("clearCmd [true, false, true, 0, 255]", recorder.next());
        assertEquals("fieldCmd [26, false, true, false, true]", recorder.next());
        // Recorded without arguments, yet the parser has to skip the count 2 and both data bytes
        // to land on PopMessage.
        assertEquals("bellEx", recorder.next());
        assertEquals("popMessage [4]", recorder.next());
        assertEquals("setView [3]", recorder.next());
        // An empty list shows the parser produced no extra command from leftover bytes.
        assertTrue(recorder.calls.isEmpty());
    }

    @Test
    public void segmentProcessorCompletesAnEmptyMessage() {
        SegmentProcessor processor = new SegmentProcessor();
        // Two zero bytes form a zero length, so the message is complete with no body and the
        // processor is ready for the next header.
        processor.process(0);
        processor.process(0);
        assertTrue(processor.isAtBeginning());
        assertEquals(0, processor.getMessage().getData().length);
    }
}
