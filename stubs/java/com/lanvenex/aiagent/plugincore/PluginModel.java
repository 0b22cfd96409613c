// Stand-in for the plug-in host's plug-in record (the host program that loaded the agent as a
// plug-in is not part of this app): a loaded plug-in's name and version.
package com.lanvenex.aiagent.plugincore;

public class PluginModel {
    public final String name;
    public final String version;

    public PluginModel(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return name + " " + version;
    }
}
