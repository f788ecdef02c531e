// Stand-in for Bukkit's statistics: only the one the plug-in counts.
package org.bukkit;

public enum Statistic { CRAFT_ITEM }
