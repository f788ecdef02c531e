// Stand-in for Bukkit's equipment slots: the hands.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
