// Stand-in for PacketEvents: its API, present only when the console starts with --packetevents.
package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.event.EventManager;

public final class PacketEvents {
    private static PacketEvents api;
    private final EventManager eventManager = new EventManager();

    private PacketEvents() {}

    /** Starts (true) or removes (false) the API. */
    public static void setEnabled(boolean enabled) { api = enabled ? new PacketEvents() : null; }

    public static PacketEvents getAPI() { return api; }

    public EventManager getEventManager() { return eventManager; }
}
