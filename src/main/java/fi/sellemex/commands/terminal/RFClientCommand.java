package fi.sellemex.commands.terminal;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A command from the terminal to the host; it writes its id and values to the message body.
 */
public abstract class RFClientCommand {

    public abstract void writeTo(ByteArrayOutputStream out);

    /**
     * Text goes as a length value followed by one ISO-8859-1 byte per character.
     */
    protected static void writeText(ByteArrayOutputStream out, String text) {
        // Characters outside ISO-8859-1 become '?'.
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        // The length is one byte, so only texts up to 255 bytes fit it.
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }
}
