/*
 * Defines how a button turns itself and the form's text fields into a list of client commands to
 * send.
 */
package fi.sellemex.buttonstrategy;

import fi.sellemex.commands.terminal.RFClientCommand;
import fi.sellemex.uicomponent.RFJButton;
import fi.sellemex.uicomponent.RFJTextField;

import java.util.List;

public interface ButtonStrategy {

    public List<RFClientCommand> getClientCommands(RFJButton rfjb, List<RFJTextField> fields);
    
}
