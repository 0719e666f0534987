/*
 * Holds a form id as a high part (first value) and a low part (second value). The handler's formId
 * takes them low first, so the order is swapped on the call.
 */
package fi.sellemex.commands.host;

public class FormID implements RFHostCommand {

    private final int formHi;
    private final int formLo;
    
    public FormID(int[] data) {
        formHi = data[0];
        formLo = data[1]; 
    }

    @Override
    public void execute(RFHostCommandHandler handler) {
        handler.formId(formLo, formHi);
    }

}
