/*
 * Builds one field-data command from each text field whose send-on-OK flag is set and ignores the
 * button itself; toString reports the simple class name.
 */
package fi.sellemex.buttonstrategy;

import fi.sellemex.commands.terminal.FieldData;
import fi.sellemex.commands.terminal.RFClientCommand;
import fi.sellemex.uicomponent.RFJButton;
import fi.sellemex.uicomponent.RFJTextField;

import java.util.LinkedList;
import java.util.List;

public class SendAllMarkedFieldsButtonStrategy implements ButtonStrategy{
    
    @Override
    public List<RFClientCommand> getClientCommands(RFJButton rfjb, List<RFJTextField> fields) {
        List<RFClientCommand> commands = new LinkedList<>();
        
        for(RFJTextField field : fields) {
            // Fields without the flag are skipped, so an empty field list or one with no flagged
            // fields yields an empty list; the order follows the input list.
            if(field.getSendOnOk()) {
                commands.add(new FieldData(field.getPosition(), field.getTextData()));
            }
        }
        
        return commands;
    }    
    
    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

}
