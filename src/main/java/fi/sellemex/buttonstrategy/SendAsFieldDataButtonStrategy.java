/*
 * Sends the button's own position and text as a single field-data command and ignores the text
 * fields; toString reports the simple class name.
 */
package fi.sellemex.buttonstrategy;

import fi.sellemex.commands.terminal.FieldData;
import fi.sellemex.commands.terminal.RFClientCommand;
import fi.sellemex.uicomponent.RFJButton;
import fi.sellemex.uicomponent.RFJTextField;

import java.util.LinkedList;
import java.util.List;

public class SendAsFieldDataButtonStrategy implements ButtonStrategy{

    @Override
    public List<RFClientCommand> getClientCommands(RFJButton rfjb, List<RFJTextField> fields) {
        // A fresh list is built on each call, and it holds exactly one command.
        List<RFClientCommand> commands = new LinkedList<>();
        commands.add(new FieldData(rfjb.getPosition(), rfjb.getTextData()));
        return commands;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }


}
