/*
 * Feeds host input one value at a time into the segment processor. Once the processor reports a
 * finished message, the handler counts it, parses its data into host commands and passes them to
 * the executor with a trailing UI refresh. Commands pushed directly through pushCommand skip
 * parsing and go to the same executor. All five collaborators are injected by setters and must be
 * set before input arrives.
 */
package fi.sellemex.commands.handler;

import fi.sellemex.commands.executor.RFHostCommandExecutor;
import fi.sellemex.commands.host.RFHostCommand;
import fi.sellemex.commands.host.RefreshUI;
import fi.sellemex.commands.parser.HostCommandParser;
import fi.sellemex.crc.CRC16CCITT;
import fi.sellemex.logger.RFJLogTarget;
import fi.sellemex.messagecounter.MessageSeqNumberUpdater;
import fi.sellemex.segmentprocessor.HostMessage;
import fi.sellemex.segmentprocessor.SegmentProcessor;

import java.util.LinkedList;
import java.util.List;

public class HostInputHandler implements RFJLogTarget {
    
    private RFHostCommandExecutor commandQueueExecutor;
    private CRC16CCITT crc;
    private HostCommandParser hostCommandParser;
    private MessageSeqNumberUpdater messageCounter;
    private SegmentProcessor segmentProcessor;
    
    public void setCrc(CRC16CCITT crc) {
        this.crc = crc;
    }
    
    public void setHostCommandExecutor(RFHostCommandExecutor commandQueueExecutor) {
        this.commandQueueExecutor = commandQueueExecutor;
    }
    
    public void setHostCommandParser(HostCommandParser hostCommandParser) {
        this.hostCommandParser = hostCommandParser;
    }
    
    public void setSegmentProcessor(SegmentProcessor segmentProcessor) {
        this.segmentProcessor = segmentProcessor;
    }
    
    public void setMessageCounter(MessageSeqNumberUpdater messageCounter) {
        this.messageCounter = messageCounter;
    }
    
    /**
     * Every input value goes to the segment processor; the rest of the method runs only when the
     * processor reports it is back at its beginning, and only then is a message read from it.
     */
    public void processHostInput(int input) {
        segmentProcessor.process(input);
        
        if(!segmentProcessor.isAtBeginning()) {
            return;
        }
        
        // The sequence counter advances once per handled message, before its data is parsed.
        messageCounter.increment();
        
        HostMessage message = segmentProcessor.getMessage();        
        
        List<RFHostCommand> commands = hostCommandParser.parse(message.getData());
        
        // Appended after the parsed commands so the UI refreshes once after the whole batch; the
        // parser's returned list must therefore accept additions.
        commands.add(new RefreshUI());
        commandQueueExecutor.execute(commands);
    }

    @Override
    public void pushCommand(RFHostCommand command) {
        List<RFHostCommand> commandList = new LinkedList<>();
        commandList.add(command);
        commandQueueExecutor.execute(commandList);
    }
}
