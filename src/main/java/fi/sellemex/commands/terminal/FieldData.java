/*
 * A client command carrying one field's text. It writes ID 22, one position byte, then the text's
 * length and its bytes.
 */
package fi.sellemex.commands.terminal;

import java.io.ByteArrayOutputStream;

/**
 * The text of the field (or pressed button) at a screen position.
 */
public class FieldData extends RFClientCommand {

    public static final int ID = 22;

    private final int position;
    private final String text;

    public FieldData(int position, String text) {
        this.position = position;
        this.text = text;
    }

    @Override
    public void writeTo(ByteArrayOutputStream out) {
        out.write(ID);
        // ByteArrayOutputStream.write keeps only the low eight bits, so position 300 goes out as
        // 44.
        out.write(position);
        writeText(out, text);
    }

    @Override
    public String toString() {
        return String.format("FieldData(%s, '%s')", position, text);
    }
}
