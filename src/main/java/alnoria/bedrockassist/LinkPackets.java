/*
 * Hooks outgoing PacketEvents packets and passes chat components for Floodgate players to
 * LinkModule.received. The listener registers itself on construction, and close unregisters it.
 * Any runtime or linkage error raised while handling a packet goes to module.warn instead of
 * propagating into packet sending.
 */
package alnoria.bedrockassist;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketListenerAbstract;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerChatMessage;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerDisguisedChat;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSystemChatMessage;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.geysermc.floodgate.api.FloodgateApi;

/** Chat packet hook, filtered to Floodgate players. */
final class LinkPackets extends PacketListenerAbstract {
  private final LinkModule module;

  LinkPackets(LinkModule module) {
    super();
    this.module = module;
    PacketEvents.getAPI().getEventManager().registerListener(this);
  }

  @Override
  public void onPacketSend(PacketSendEvent event) {
    try {
      handle(event);
    } catch (RuntimeException | LinkageError e) {
      module.warn(e);
    }
  }

  private void handle(PacketSendEvent event) {
    PacketTypeCommon type = event.getPacketType();
    // Only the three chat packet kinds are read; every other packet returns here.
    if (type != PacketType.Play.Server.SYSTEM_CHAT_MESSAGE
        && type != PacketType.Play.Server.CHAT_MESSAGE
        && type != PacketType.Play.Server.DISGUISED_CHAT) return;
    UUID uuid = event.getUser().getUUID();
    // A user with no UUID yet, or a non-Floodgate player, is ignored.
    if (uuid == null || !FloodgateApi.getInstance().isFloodgatePlayer(uuid)) return;
    Player player = Bukkit.getPlayer(uuid);
    // Skipped when Bukkit cannot resolve the UUID to an online player.
    if (player == null) return;
    if (type == PacketType.Play.Server.SYSTEM_CHAT_MESSAGE) {
      var packet = new WrapperPlayServerSystemChatMessage(event);
      // Overlay system messages, shown above the hotbar, are not scanned.
      if (!packet.isOverlay()) module.received(player, packet.getMessage());
    } else if (type == PacketType.Play.Server.CHAT_MESSAGE)
      module.received(player, new WrapperPlayServerChatMessage(event).getMessage().getChatContent());
    else module.received(player, new WrapperPlayServerDisguisedChat(event).getMessage());
  }

  void close() {
    PacketEvents.getAPI().getEventManager().unregisterListener(this);
  }
}
