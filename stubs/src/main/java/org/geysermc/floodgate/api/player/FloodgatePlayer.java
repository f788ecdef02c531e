// Stand-in for a Floodgate (Bedrock) player: its name and device system.
package org.geysermc.floodgate.api.player;

import org.geysermc.floodgate.util.DeviceOs;

public record FloodgatePlayer(String getUsername, DeviceOs getDeviceOs) {}
