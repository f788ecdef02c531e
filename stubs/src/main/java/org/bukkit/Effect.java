// Stand-in for Bukkit's world effects.
package org.bukkit;

public enum Effect { ANVIL_USE, ANVIL_BREAK, SMITHING_TABLE_USE }
