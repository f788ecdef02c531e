// Stand-in for PacketEvents' packet types: the chat packets a server sends.
package com.github.retrooper.packetevents.protocol.packettype;

public final class PacketType {
    private PacketType() {}

    public static final class Play {
        private Play() {}

        public enum Server implements PacketTypeCommon { CHAT_MESSAGE, SYSTEM_CHAT_MESSAGE, DISGUISED_CHAT }
    }
}
