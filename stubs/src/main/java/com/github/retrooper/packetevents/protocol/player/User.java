// Stand-in for PacketEvents' connection user.
package com.github.retrooper.packetevents.protocol.player;

import java.util.UUID;

public record User(UUID getUUID) {}
