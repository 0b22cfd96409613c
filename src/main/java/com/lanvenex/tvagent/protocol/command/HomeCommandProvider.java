/*
 * Declares a global command provider whose only command name is "home"; the name list is built
 * once as a fixed-size list, and both registration callbacks do nothing.
 */
package com.lanvenex.tvagent.protocol.command;

import com.lanvenex.tvagent.protocol.GlobalCommand;

import java.util.Arrays;
import java.util.List;

public class HomeCommandProvider implements GlobalCommand {
    private static final String[] commandNames = new String[]{"home"};
    private static final List<String> commandList = Arrays.asList(commandNames);

    @Override
    public List<String> getGlobalCommandNames() {
        return commandList;
    }

    @Override
    public void onRegistered() {

    }

    @Override
    public void onUnregistered() {

    }
}
