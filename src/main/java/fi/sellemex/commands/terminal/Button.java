package fi.sellemex.commands.terminal;

import java.io.ByteArrayOutputStream;

/**
 * A button label, such as a function key name, without a position.
 */
public class Button extends RFClientCommand {

    public static final int ID = 23;

    private final String text;

    public Button(String text) {
        this.text = text;
    }

    @Override
    public void writeTo(ByteArrayOutputStream out) {
        out.write(ID);
        // No position, unlike FieldData: "F1" goes as 23, 2, 'F', '1'.
        writeText(out, text);
    }

    @Override
    public String toString() {
        return String.format("Button('%s')", text);
    }
}
