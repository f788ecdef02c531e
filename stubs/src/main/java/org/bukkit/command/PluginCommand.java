// Stand-in for a plug-in's command from plugin.yml, run by its executor.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name, List<String> aliases, String permission) { super(name, aliases, permission); }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit falls back to the plug-in as executor and sends the usage message on false;
        // neither happens here.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
