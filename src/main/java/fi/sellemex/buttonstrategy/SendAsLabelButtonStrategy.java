/*
 * Sends only the button's text as a single terminal Button command; neither the button's position
 * nor the fields are used.
 */
package fi.sellemex.buttonstrategy;

import fi.sellemex.commands.terminal.Button;
import fi.sellemex.commands.terminal.RFClientCommand;
import fi.sellemex.uicomponent.RFJButton;
import fi.sellemex.uicomponent.RFJTextField;

import java.util.LinkedList;
import java.util.List;

public class SendAsLabelButtonStrategy implements ButtonStrategy{

    @Override
    public List<RFClientCommand> getClientCommands(RFJButton rfjb, List<RFJTextField> fields) {
        List<RFClientCommand> commands = new LinkedList<>();
        // Unlike the field-data strategy, no position travels with the text here.
        commands.add(new Button(rfjb.getTextData()));
        return commands;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }


}
