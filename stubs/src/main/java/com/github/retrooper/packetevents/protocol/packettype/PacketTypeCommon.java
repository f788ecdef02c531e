// Stand-in for PacketEvents' packet type.
package com.github.retrooper.packetevents.protocol.packettype;

public interface PacketTypeCommon {}
