/*
 * Runs the SelleMex engine against a ServerSocket on loopback that the test plays as the host,
 * with a Recorder as command executor so each handler call can be checked in order. Before each
 * test, setUp sets the host, port, HSID 0x1234, a timeout of 1 and the recorder. connect waits for
 * the engine's connection and its engineConnected call. message, read and answer build, read and
 * write the framed bytes, and tearDown disconnects the engine before closing the server.
 */
package fi.sellemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ee.dordetro.pldroid.ui.component.RFJButtonImpl;
import ee.dordetro.pldroid.ui.component.RFJTextFieldImpl;

import fi.sellemex.buttonstrategy.SendAllMarkedFieldsButtonStrategy;
import fi.sellemex.buttonstrategy.SendAsFieldDataButtonStrategy;
import fi.sellemex.buttonstrategy.SendAsLabelButtonStrategy;
import fi.sellemex.crc.CRC16CCITT;
import fi.sellemex.uicomponent.RFJButton;
import fi.sellemex.uicomponent.RFJTextField;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The engine as SelleMex joins it, against a server socket on 127.0.0.1.
 */
public class SelleMexTest {

    private ServerSocket server;
    private SelleMex engine;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port. The accept timeout makes a missing connection fail the test
        // instead of hanging it.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(5000);
        engine = new SelleMex(true);
        engine.setHost("127.0.0.1");
        engine.setPort(server.getLocalPort());
        engine.setHSID(0x1234);
        // The short timeout lets the second button press in the busy test end in engineTimeout
        // while no answer comes.
        engine.setTimeout(1);
        engine.setCommandExecutor(recorder);
    }

    @After
    public void tearDown() throws Exception {
        engine.disconnect();
        server.close();
    }

    /**
     * The engine connects first, then the test accepts, and engineConnected must be the first
     * recorded call.
     */
    private Socket connect() throws Exception {
        engine.connect();
        Socket host = server.accept();
        host.setSoTimeout(5000);
        assertEquals("engineConnected", recorder.next());
        assertTrue(engine.isConnected());
        return host;
    }

    @Test
    public void connectsAndSeesBothEndsDisconnect() throws Exception {
        Socket host = connect();
        // Closing the host end is noticed by the engine, which reports engineDisconnected and is
        // no longer connected.
        host.close();
        assertEquals("engineDisconnected", recorder.next());
        assertFalse(engine.isConnected());

        connect();
        engine.disconnect();
        assertEquals("engineDisconnected", recorder.next());
        assertFalse(engine.isConnected());
    }

    @Test
    public void connectionFailureIsAnException() throws Exception {
        // With the server already closed, connect reports the failure as an engineException call
        // rather than throwing.
        server.close();
        engine.connect();
        assertTrue(recorder.next().startsWith("engineException [Cannot connect to 127.0.0.1"));
        assertFalse(engine.isConnected());
    }

    @Test
    public void buttonPressIsOneCheckedMessageAndBusyUntilAnswered() throws Exception {
        Socket host = connect();
        RFJButton button = new RFJButtonImpl();
        button.setTextData("OK");
        button.setPosition(40);
        button.addButtonStrategy(new SendAsFieldDataButtonStrategy());
        button.addButtonStrategy(new SendAllMarkedFieldsButtonStrategy());
        button.addButtonStrategy(new SendAsLabelButtonStrategy());
        // Only the field at 20 is marked sendOnOk, so the field at 60 never appears in the
        // message.
        List<RFJTextField> fields = Arrays.asList(field(20, "7", true), field(60, "x", false));

        engine.handleAction(button, fields, 1, 2);
        assertTrue(engine.isBusy());
        // The body starts with HSID 0x1234 and counter 0. Then come 29 with the form ids 1 and 2,
        // the button at position 40 with its text OK, the marked field at 20 holding 7, and the
        // button label OK, in the order the strategies were added.
        int[] body = {0x12, 0x34, 0, 29, 1, 2, 22, 40, 2, 'O', 'K', 22, 20, 1, '7', 23, 2, 'O', 'K'};
        assertArrayEquals(message(body), read(host));

        // A host message of length 1 holding 6 results in ack and then refreshUI, and clears the
        // busy state.
        answer(host, new int[]{0, 1, 6});
        assertEquals("ack", recorder.next());
        assertEquals("refreshUI", recorder.next());
        assertFalse(engine.isBusy());

        // No form id for 0/0; the counter has counted the host's message.
        engine.handleAction(button, Collections.emptyList(), 0, 0);
        // The counter byte is now 1, and the 29 part with the form ids is missing.
        assertArrayEquals(message(new int[]{0x12, 0x34, 1, 22, 40, 2, 'O', 'K', 23, 2, 'O', 'K'}), read(host));
        // No answer comes within the timeout, so engineTimeout is recorded and busy is cleared.
        assertEquals("engineTimeout", recorder.next());
        assertFalse(engine.isBusy());
    }

    @Test
    public void splitHostInputRunsAsOneMessageWithRefreshLast() throws Exception {
        Socket host = connect();
        // The length announces 12 body bytes, but only 7 are sent here. None of them may be
        // handled before the remaining 5 arrive.
        answer(host, new int[]{0, 12, 29, 0, 1, 14, 3, 2, 'H'});
        Thread.sleep(200);
        // After 200 ms no call may have been recorded yet.
        assertNull(recorder.calls.peek());
        answer(host, new int[]{'i', 6, 99, 5, 6});
        assertEquals("formId [1, 0]", recorder.next());
        assertEquals("setCursor [3, Hi]", recorder.next());
        assertEquals("ack", recorder.next());
        assertEquals("printDebug [Dummy: [99, 5, 6]]", recorder.next());
        // refreshUI comes only after every command of the message has run.
        assertEquals("refreshUI", recorder.next());
    }

    /**
     * Builds the framing the engine sends: a two-byte big-endian length that counts the body plus
     * the 2 CRC bytes, then the body, then its CRC16-CCITT, high byte first. A 19-byte body gives
     * length 21 and a 23-byte array.
     */
    private static byte[] message(int[] body) {
        byte[] bytes = new byte[body.length + 4];
        bytes[0] = (byte) ((body.length + 2) >> 8);
        bytes[1] = (byte) (body.length + 2);
        for (int i = 0; i < body.length; i++) {
            bytes[i + 2] = (byte) body[i];
        }
        int crc = new CRC16CCITT().calculate(bytes, 2, body.length);
        bytes[bytes.length - 2] = (byte) (crc >> 8);
        bytes[bytes.length - 1] = (byte) crc;
        return bytes;
    }

    /**
     * Reads one framed message and rebuilds its two length bytes, so the result can be compared
     * with message. Since the length includes the CRC, readFully takes the body and the CRC
     * together.
     */
    private static byte[] read(Socket host) throws Exception {
        DataInputStream in = new DataInputStream(host.getInputStream());
        int length = in.readUnsignedShort();
        byte[] bytes = new byte[length + 2];
        bytes[0] = (byte) (length >> 8);
        bytes[1] = (byte) length;
        in.readFully(bytes, 2, length);
        return bytes;
    }

    /**
     * Each value is written as one byte, because OutputStream.write keeps only the low 8 bits.
     * flush pushes the bytes out at once so the engine sees exactly these chunks.
     */
    private static void answer(Socket host, int[] values) throws Exception {
        OutputStream out = host.getOutputStream();
        for (int value : values) {
            out.write(value);
        }
        out.flush();
    }

    private static RFJTextField field(int position, String text, boolean sendOnOk) {
        RFJTextField field = new RFJTextFieldImpl();
        field.setPosition(position);
        field.setTextData(text);
        field.setSendOnOk(sendOnOk);
        return field;
    }
}
