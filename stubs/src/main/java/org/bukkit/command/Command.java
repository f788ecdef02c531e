// Stand-in for a Bukkit command; a built-in one prints who ran it.
package org.bukkit.command;

import java.util.List;

import org.bukkit.Bukkit;

public class Command {
    private final String name;
    private final List<String> aliases;
    private final String permission;

    public Command(String name, List<String> aliases, String permission) {
        this.name = name;
        this.aliases = aliases;
        this.permission = permission;
    }

    public String getName() { return name; }

    public List<String> getAliases() { return aliases; }

    /** Without a permission anyone may use it; otherwise op players and the console. */
    public boolean testPermissionSilent(CommandSender sender) {
        return permission == null || sender.hasPermission(permission);
    }

    /**
     * In Bukkit this method is abstract; this one only prints the line.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        Bukkit.getServer().print("[server] " + sender.getName() + " ran /" + String.join(" ", label, String.join(" ", args)).strip());
        return true;
    }
}
