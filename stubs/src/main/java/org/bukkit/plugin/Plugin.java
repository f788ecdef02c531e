// Stand-in for a Bukkit plug-in.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
