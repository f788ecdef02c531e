// Stand-in for PacketEvents' player chat message: its content.
package com.github.retrooper.packetevents.protocol.chat.message;

import net.kyori.adventure.text.Component;

public record ChatMessage(Component getChatContent) {}
