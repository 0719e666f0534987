/*
 * Encodes client commands into message data with the parser and hands the result to the TCP
 * communicator for sending.
 */
package fi.sellemex.commands.handler;

import fi.sellemex.commands.parser.ClientCommandParser;
import fi.sellemex.commands.terminal.RFClientCommand;
import fi.sellemex.tcp.TCPCommunicator;

import java.util.List;

public class ClientInputHandler {
     
    private ClientCommandParser clientCommandParser;
    private TCPCommunicator tcpCommunicator;
    
    public void setClientCommandParser(ClientCommandParser clientCommandParser) {
        this.clientCommandParser = clientCommandParser;
    }

    public void setTcpCommunicator(TCPCommunicator tcpCommunicator) {
        this.tcpCommunicator = tcpCommunicator;
    }

    /**
     * Both setters must have been called first; with either field still null, this line throws
     * NullPointerException.
     */
    public void processClientInput(List<RFClientCommand> clientCommands) {
        tcpCommunicator.send(clientCommandParser.getMessageData(clientCommands));
    }
}
