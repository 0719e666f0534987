package fi.sellemex.commands.parser;

import fi.sellemex.commands.host.DummyCommand;
import fi.sellemex.commands.host.RFHostCommand;
import fi.sellemex.commands.host.RFHostCommandFactory;
import fi.sellemex.commands.host.RFHostCommandInfo;
import fi.sellemex.commands.host.RFHostCommandInfo.CommandInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Splits a host message body into commands: the id, its parameters and, where the command
 * contains data, a length value and that many values of data. A command is built from its
 * parameters followed by its data; an unknown id and all that follows become one DummyCommand.
 */
public class HostCommandParser {

    public List<RFHostCommand> parse(int[] data) {
        List<RFHostCommand> commands = new LinkedList<>();
        int i = 0;
        // Empty data gives an empty list.
        while (i < data.length) {
            int id = data[i];
            if (!RFHostCommandInfo.isCommand(id)) {
                // The unknown id and everything after it go to one DummyCommand, and parsing
                // stops.
                commands.add(new DummyCommand(Arrays.copyOfRange(data, i, data.length)));
                break;
            }
            CommandInfo info = RFHostCommandInfo.getCommandInfo(id);
            int[] params = Arrays.copyOfRange(data, i + 1, i + 1 + info.getParamCount());
            i += 1 + info.getParamCount();
            int[] values = params;
            if (info.containsData()) {
                // The length value itself is dropped: id, p1, p2, 3, a, b, c gives values p1, p2,
                // a, b, c.
                int length = data[i++];
                values = Arrays.copyOf(params, params.length + length);
                System.arraycopy(data, i, values, params.length, length);
                i += length;
            }
            commands.add(RFHostCommandFactory.createCommand(info.getCls(), values));
        }
        return commands;
    }
}
