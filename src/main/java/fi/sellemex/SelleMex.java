/*
 * Wires a terminal protocol engine together and exposes it through connection settings and a
 * single handleAction entry point. The constructor builds one CRC16CCITT and one MessageCounter
 * and shares each between two paths. On the incoming path, TCPConnector feeds HostInputHandler
 * with its parser and segment processor. On the outgoing path, ClientInputHandler sends through
 * ClientCommandParser to the same TCPConnector. Parsed host commands go to whatever executor
 * setCommandExecutor installs, and RFJLogger output is routed to the host input handler.
 */
package fi.sellemex;

import fi.sellemex.buttonstrategy.ButtonStrategy;
import fi.sellemex.commands.executor.RFHostCommandExecutor;
import fi.sellemex.commands.handler.ClientInputHandler;
import fi.sellemex.commands.handler.HostInputHandler;
import fi.sellemex.commands.parser.ClientCommandParser;
import fi.sellemex.commands.parser.HostCommandParser;
import fi.sellemex.commands.terminal.FormId;
import fi.sellemex.crc.CRC16CCITT;
import fi.sellemex.logger.RFJLogger;
import fi.sellemex.messagecounter.MessageCounter;
import fi.sellemex.segmentprocessor.SegmentProcessor;
import fi.sellemex.tcp.TCPConnector;
import fi.sellemex.uicomponent.RFJButton;
import fi.sellemex.uicomponent.RFJTextField;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

public class SelleMex implements ViewActionHandler {
    private final HostInputHandler hostInputHandler;
    private final TCPConnector tcp;
    private final ClientInputHandler clientInputHandler;
    private final ClientCommandParser clientCommandParser;

    public SelleMex(boolean countMessages) {
        CRC16CCITT crc = new CRC16CCITT();

        MessageCounter messageCounter = new MessageCounter(countMessages);

        hostInputHandler = new HostInputHandler();
        hostInputHandler.setCrc(crc);
        hostInputHandler.setHostCommandParser(new HostCommandParser());
        hostInputHandler.setSegmentProcessor(new SegmentProcessor());
        hostInputHandler.setMessageCounter(messageCounter);

        tcp = new TCPConnector();
        tcp.setHostInputHandler(hostInputHandler);

        clientCommandParser = new ClientCommandParser();
        clientCommandParser.setCRC(crc);
        clientCommandParser.setMessageCounter(messageCounter);

        clientInputHandler = new ClientInputHandler();
        clientInputHandler.setClientCommandParser(clientCommandParser);
        clientInputHandler.setTcpCommunicator(tcp);
        
        RFJLogger.setLogTarget(hostInputHandler);
    }
    
    public void connect() {
        tcp.connect();
    }
    
    public void disconnect() {
        tcp.disconnect();
    }
    
    public void setPort(int port) {
        tcp.setPort(port);
    }

    public void setHost(String host) {
        tcp.setHost(host);
    }

    public void setHSID(int hsid) {
        clientCommandParser.setHSID(hsid);
    }

    public void setTimeout(int timeout) {
        tcp.setTimeout(timeout);
    }

    public boolean isConnected() {
        return tcp.isListening();
    }
    
    public boolean isBusy() {
        return tcp.isBusy();
    }

    /**
     * Commands are gathered from the button's strategies in order, with each strategy seeing the
     * same button and fields; the strategy list must not be null. When either form half is
     * non-zero, a FormId is put first: formHi 0 and formLo 5 sends FormId(0, 5) ahead of the rest,
     * while 0 and 0 sends no FormId. The list is logged with a "<--" marker only after it has been
     * handed to the client input handler.
     */
    @Override
    public void handleAction(RFJButton button, List<RFJTextField> fields, int formHi, int formLo) {
        List commands = new LinkedList<>();
        
        // get input from display
        for (ButtonStrategy strategy : button.getStrategies()) {
            commands.addAll(strategy.getClientCommands(button, fields));
        }  

        if (formHi != 0 || formLo != 0) { 
            commands.add(0, new FormId(formHi, formLo));
        }   

        clientInputHandler.processClientInput(commands);
        
        RFJLogger.log(Level.INFO, "<-- " + Arrays.toString(commands.toArray()));
    }

    public void setCommandExecutor(RFHostCommandExecutor commandExecutor) {
        hostInputHandler.setHostCommandExecutor(commandExecutor);
    }
}
