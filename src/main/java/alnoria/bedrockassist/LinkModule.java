/*
 * Keeps recent links per Bedrock player and shows them in a form on request. Messages arrive
 * either from LinkPackets, when plugin.packetEvents() is true, or from the ChatOnly listener, and
 * both feed received. Links that pass the domain list go into a per-UUID LinkStore, whose add
 * result decides whether a hint is sent. open lists the stored links: desktop clients get a
 * copyable text field, and other clients get the URL as text with an optional QR map item. A
 * player's store is dropped on quit, and close unregisters the packet hook.
 */
package alnoria.bedrockassist;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import net.kyori.adventure.text.Component;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.geysermc.cumulus.form.CustomForm;
import org.geysermc.cumulus.form.SimpleForm;

/** On-demand link window: no chat filtering, only a form listing recent links. */
final class LinkModule implements Listener {
  private final BedrockAssist plugin;
  private final List<String> domains;
  /**
   * A concurrent map, because received may run off the main thread.
   */
  private final Map<UUID, LinkStore> stores = new ConcurrentHashMap<>();
  /**
   * Set by the first warn call, so only one failure is ever logged.
   */
  private final AtomicBoolean warned = new AtomicBoolean();
  private LinkPackets packets;

  LinkModule(BedrockAssist plugin, ConfigurationSection config) {
    this.plugin = plugin;
    domains = config.getStringList("domains");
    plugin.getServer().getPluginManager().registerEvents(this, plugin);
    // packets is assigned only in this branch, so close checks for null.
    if (plugin.packetEvents()) packets = new LinkPackets(this);
    else {
      plugin.getServer().getPluginManager().registerEvents(new ChatOnly(), plugin);
    }
  }

  private final class ChatOnly implements Listener {
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChat(AsyncChatEvent event) {
      // MONITOR with ignoreCancelled sees only uncancelled messages after other listeners; each
      // Player viewer is recorded, and other audiences are skipped.
      event.viewers().forEach(v -> { if (v instanceof Player p) received(p, event.message()); });
    }
  }

  /** May be called off the main thread. Never throws: failures are logged once. */
  void received(Player player, Component message) {
    try {
      remember(player, message);
    } catch (RuntimeException | LinkageError e) {
      warn(e);
    }
  }

  private void remember(Player player, Component message) {
    // Offline and non-Bedrock players get nothing stored.
    if (!player.isOnline() || !Bedrock.is(player)) return;
    long now = System.currentTimeMillis();
    boolean hint = false;
    for (var link : LinkExtractor.extract(message))
      if (LinkStore.allowed(link.url(), domains))
        hint |= stores.computeIfAbsent(player.getUniqueId(), u -> new LinkStore()).add(link, now);
    // At most one hint is sent per message, however many links it holds.
    if (hint) Bedrock.onPlayer(plugin, player, () -> player.sendMessage(Messages.get(player, "links.hint")));
  }

  void open(Player player) {
    LinkStore store = stores.get(player.getUniqueId());
    List<LinkExtractor.Link> links = store == null ? List.of() : store.recent(System.currentTimeMillis());
    if (links.isEmpty()) {
      player.sendMessage(Messages.get(player, "links.none"));
      return;
    }
    var form = SimpleForm.builder().title(Messages.get(player, "links.title"));
    // Labels over 60 characters are cut to 57 plus "...", which is 60 in all.
    links.forEach(
        l ->
            form.button(
                l.label().length() > 60 ? l.label().substring(0, 57) + "..." : l.label()));
    form.validResultHandler(
        r -> {
          // Ids resolve against the links list captured at open, so later store changes cannot
          // misalign the buttons.
          var link = Bedrock.pick(links, r.clickedButtonId());
          if (link == null) return;
          String url = link.url();
          if (Bedrock.desktop(player)) {
            Bedrock.send(
                plugin,
                player,
                CustomForm.builder()
                    .title(Messages.get(player, "links.title"))
                    .input(Messages.get(player, "links.copy"), "", url));
          } else {
            // The QR option is offered only when QrMap.pixels returns a value for this URL.
            boolean qr = QrMap.pixels(url) != null;
            String text =
                Messages.get(player, "links.type")
                    + "\n\n§b"
                    + url
                    + (qr ? "\n\n§r" + Messages.get(player, "links.qr-help") : "");
            var show = SimpleForm.builder().title(Messages.get(player, "links.title")).content(text);
            if (qr) show.button(Messages.get(player, "links.qr"));
            show.validResultHandler(
                r2 ->
                    Bedrock.onPlayer(
                        plugin,
                        player,
                        () -> {
                          // Button 0 exists only when qr is set, and the confirmation is sent only
                          // when give reports success.
                          if (qr
                              && r2.clickedButtonId() == 0
                              && QrMap.give(
                                  player, url, Messages.get(player, "links.qr-name", link.label())))
                            player.sendMessage(Messages.get(player, "links.qr-given"));
                        }));
            Bedrock.send(plugin, player, show);
          }
        });
    Bedrock.send(plugin, player, form);
  }

  @EventHandler
  public void onQuit(PlayerQuitEvent event) {
    stores.remove(event.getPlayer().getUniqueId());
  }

  void warn(Throwable e) {
    // getAndSet lets only the first caller log; every later call returns at once.
    if (warned.getAndSet(true)) return;
    plugin.getLogger().log(Level.WARNING, "Link detection failed (reported once)", e);
  }

  void close() {
    if (packets != null) packets.close();
  }
}
