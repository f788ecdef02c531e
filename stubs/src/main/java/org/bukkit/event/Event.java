// Stand-in for a Bukkit event; cancelling is kept here for every event the plug-in may cancel.
package org.bukkit.event;

/**
 * Every event here can be cancelled; in Bukkit only events implementing Cancellable can.
 */
public class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
