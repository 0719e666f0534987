/*
 * A client command of exactly three bytes: ID 29, then the two values that name the form.
 */
package fi.sellemex.commands.terminal;

import java.io.ByteArrayOutputStream;

/**
 * Tells the host which form the values that follow belong to.
 */
public class FormId extends RFClientCommand {

    public static final int ID = 29;

    private final int hi;
    private final int lo;

    public FormId(int hi, int lo) {
        this.hi = hi;
        this.lo = lo;
    }

    @Override
    public void writeTo(ByteArrayOutputStream out) {
        out.write(ID);
        // Each write keeps the low eight bits of its value, so FormId(1, 2) writes 29, 1, 2.
        out.write(hi);
        out.write(lo);
    }

    @Override
    public String toString() {
        return String.format("FormId(%s, %s)", hi, lo);
    }
}
