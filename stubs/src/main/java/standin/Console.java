// Stand-in for the Paper/Folia server console: starts the server with the plug-in on the classpath, Floodgate
// and, with --packetevents, PacketEvents; each typed line acts as a player, the console or the world would.
package standin;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.AbstractVillager;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.plugin.java.JavaPlugin;
import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;
import org.geysermc.floodgate.util.DeviceOs;

public final class Console implements CommandSender, Audience {
    private final Server server;
    private final FloodgateApi floodgate;
    private final JavaPlugin plugin;
    private final Map<String, AbstractVillager> villagers = new HashMap<>();
    private boolean stopped;

    /** Starts the server in {@code folder}; every output line goes to {@code out}. */
    public Console(File folder, boolean packetEvents, Consumer<String> out) throws ReflectiveOperationException, IOException {
        server = new Server(folder, out);
        floodgate = new FloodgateApi(out);
        server.getPluginManager().setEnabled("floodgate", true);
        server.getPluginManager().setEnabled("packetevents", packetEvents);
        PacketEvents.setEnabled(packetEvents);
        plugin = JavaPlugin.load(server);
        server.runTicks(100);
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("server"), List.of(args).contains("--packetevents"), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !console.stopped && (line = in.readLine()) != null; ) console.line(line);
        console.stop();
    }

    /** Runs one console line, then ticks until no entity task is pending. */
    public void line(String line) {
        if (line.isBlank()) return;
        String[] w = line.strip().split(" +");
        try {
            run(line.strip(), w);
            server.runTicks(100);
        } catch (RuntimeException | IOException e) {
            print("[console] error: " + e);
        }
    }

    private void run(String line, String[] w) throws IOException {
        switch (w[0]) {
            case "join" -> join(w);
            case "quit" -> {
                Player p = player(w[1]);
                server.getPluginManager().callEvent(new PlayerQuitEvent(p));
                p.closeInventory();
                p.remove();
                server.removePlayer(p);
                floodgate.removePlayer(p.getUniqueId());
                print("[server] " + p.getName() + " left");
            }
            case "cmd" -> player(w[1]).performCommand(rest(line, 2));
            case "console" -> server.dispatch(this, rest(line, 1));
            case "form" -> {
                String error = floodgate.answer(player(w[1]).getUniqueId(), rest(line, 2));
                if (error != null) print("[" + w[1] + "] " + error);
            }
            case "chat" -> chat(player(w[1]), rest(line, 2));
            case "tell" -> player(w[1]).sendMessage(MiniMessage.miniMessage().deserialize(rest(line, 2)));
            case "actionbar" -> {
                Component message = MiniMessage.miniMessage().deserialize(rest(line, 2));
                player(w[1]).receive(plain(message), message, PacketType.Play.Server.SYSTEM_CHAT_MESSAGE, true);
            }
            case "say" -> {
                Component message = MiniMessage.miniMessage().deserialize(rest(line, 1));
                print("[console] [Server] " + plain(message));
                for (Player p : server.getOnlinePlayers())
                    p.receive("[Server] " + plain(message), message, PacketType.Play.Server.DISGUISED_CHAT, false);
            }
            case "give" -> give(player(w[1]), line, w);
            case "hold" -> player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
            case "set" -> set(player(w[1]), w[2], w[3]);
            case "inv" -> inventory(player(w[1]));
            case "block" -> {
                var data = material(w[4]).createBlockData();
                if (w.length > 5 && data instanceof Directional d) d.setFacing(BlockFace.valueOf(w[5].toUpperCase(Locale.ROOT)));
                server.getWorld().getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])).setBlockData(data);
            }
            case "open" -> {
                Player p = player(w[1]);
                Block block = server.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                if (Tag.ANVIL.isTagged(block.getType())) p.openAnvil(block.getLocation(), false);
                else if (block.getType() == Material.SMITHING_TABLE) p.openSmithingTable(block.getLocation(), false);
                else print("[" + p.getName() + "] nothing to open at " + block.getLocation());
            }
            case "villager" -> villager(w);
            case "use" -> {
                Player p = player(w[1]);
                AbstractVillager v = living(w[2]);
                var event = new PlayerInteractEntityEvent(p, v, EquipmentSlot.HAND);
                server.getPluginManager().callEvent(event);
                // Vanilla also turns a player away while the villager is already trading or while
                // the player sneaks; neither case is checked here.
                if (!event.isCancelled() && v.getRecipeCount() > 0 && !v.isSleeping()) p.openMerchant(v, false);
            }
            case "trade" -> trade(player(w[1]), Integer.parseInt(w[2]));
            case "close" -> player(w[1]).closeInventory();
            case "hurt" -> hurt(living(w[1]), Double.parseDouble(w[2]));
            case "trades" -> {
                List<MerchantRecipe> offers = villager(w[1]).getRecipes();
                print("[world] villager " + w[1] + " offers:");
                for (int i = 0; i < offers.size(); i++) print("[world]   " + i + ": " + offers.get(i));
            }
            case "map" -> {
                Player p = player(w[1]);
                MapView view = server.getMap(Integer.parseInt(w[2]));
                if (view == null) throw new IllegalArgumentException("no map " + w[2]);
                MapCanvas canvas = new MapCanvas();
                for (MapRenderer renderer : view.getRenderers()) renderer.render(view, canvas, p);
                ImageIO.write(canvas.getImage(), "png", new File(w[3]));
                print("[" + p.getName() + "] map " + w[2] + " rendered to " + w[3]);
            }
            case "stop" -> stop();
            default -> print("[console] unknown line: " + line);
        }
    }

    /** The line without its first {@code words} words. */
    private static String rest(String line, int words) {
        String[] parts = line.split(" +", words + 1);
        return parts.length > words ? parts[words] : "";
    }

    private static String plain(Component message) { return PlainTextComponentSerializer.plainText().serialize(message); }

    private static Material material(String name) { return Material.valueOf(name.toUpperCase(Locale.ROOT)); }

    /** {@code MATERIAL[:AMOUNT]}. */
    private static ItemStack item(String spec) {
        String[] parts = spec.split(":");
        return new ItemStack(material(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
    }

    private Player player(String name) {
        return server.getOnlinePlayers().stream().filter(p -> p.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no player " + name));
    }

    private AbstractVillager villager(String id) {
        AbstractVillager v = villagers.get(id);
        if (v == null) throw new IllegalArgumentException("no villager " + id);
        return v;
    }

    private AbstractVillager living(String id) {
        AbstractVillager v = villager(id);
        if (!v.isValid()) throw new IllegalArgumentException("villager " + id + " is gone");
        return v;
    }

    private void join(String[] w) {
        boolean op = List.of(w).subList(3, w.length).contains("op");
        String[] locale = w.length > 3 && !w[3].equals("op") ? w[3].split("_") : new String[] {"en", "US"};
        Player p = new Player(server, w[1], new Locale(locale[0], locale.length > 1 ? locale[1] : ""), op);
        server.addPlayer(p);
        if (!w[2].equals("java"))
            floodgate.addPlayer(p.getUniqueId(), new FloodgatePlayer(w[1], DeviceOs.valueOf(w[2].toUpperCase(Locale.ROOT))));
        print("[server] " + w[1] + " joined (" + w[2] + ")");
    }

    /** AsyncChatEvent with every online player and the console as viewers, then delivery to those left. */
    private void chat(Player from, String text) {
        Set<Audience> viewers = new LinkedHashSet<>(server.getOnlinePlayers());
        viewers.add(this);
        var event = new AsyncChatEvent(viewers, Component.text(text));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        // The line is fixed as "<name> message" from the event's message. On Paper, each viewer's
        // line comes from the event's chat renderer, which listeners may replace, and the event
        // for player chat is called off the main thread rather than in line as here.
        String shown = "<" + from.getName() + "> " + plain(event.message());
        for (Audience viewer : event.viewers())
            if (viewer instanceof Player p) p.receive(shown, event.message(), PacketType.Play.Server.CHAT_MESSAGE, false);
            else print("[console] " + shown);
    }

    /** {@code give NAME MATERIAL [AMOUNT] [ENCH=LEVEL ...] [name=TEXT]}. */
    private void give(Player p, String line, String[] w) {
        ItemStack item = new ItemStack(material(w[2]));
        var meta = item.getItemMeta();
        for (int i = 3; i < w.length && !w[i].startsWith("name="); i++) {
            if (w[i].matches("\\d+")) item.setAmount(Integer.parseInt(w[i]));
            else {
                String[] e = w[i].split("=");
                Enchantment enchantment = Enchantment.named(e[0]);
                if (meta instanceof EnchantmentStorageMeta book) book.addStoredEnchant(enchantment, Integer.parseInt(e[1]));
                else meta.addEnchant(enchantment, Integer.parseInt(e[1]));
            }
        }
        if (line.contains(" name=")) meta.setDisplayName(line.substring(line.indexOf(" name=") + 6));
        item.setItemMeta(meta);
        p.give(item);
    }

    private void set(Player p, String what, String value) {
        switch (what) {
            case "level" -> p.setLevel(Integer.parseInt(value));
            case "gamemode" -> p.setGameMode(GameMode.valueOf(value.toUpperCase(Locale.ROOT)));
            case "sneaking" -> p.setSneaking(Boolean.parseBoolean(value));
            case "op" -> p.setOp(Boolean.parseBoolean(value));
            default -> throw new IllegalArgumentException("cannot set " + what);
        }
    }

    private void inventory(Player p) {
        ItemStack[] items = p.getInventory().getStorageContents();
        for (int i = 0; i < items.length; i++) if (items[i] != null) print("[" + p.getName() + "] slot " + i + ": " + items[i]);
        print("[" + p.getName() + "] level " + p.getLevel() + ", " + p.getGameMode());
    }

    /** {@code villager ID [sleeping] TRADE...}, a trade {@code IN[+IN]>OUT[@USES/MAX]}; a living ID gets these
     *  offers instead of its own. */
    private void villager(String[] w) {
        boolean sleeping = w.length > 2 && w[2].equals("sleeping");
        List<MerchantRecipe> offers = new ArrayList<>();
        for (int i = sleeping ? 3 : 2; i < w.length; i++) {
            String[] trade = w[i].split("[>@/]");
            List<ItemStack> in = List.of(trade[0].split("\\+")).stream().map(Console::item).toList();
            offers.add(new MerchantRecipe(in, item(trade[1]),
                    trade.length > 3 ? Integer.parseInt(trade[2]) : 0, trade.length > 3 ? Integer.parseInt(trade[3]) : 12));
        }
        AbstractVillager known = villagers.get(w[1]);
        if (known != null && known.isValid()) known.setRecipes(offers);
        else villagers.put(w[1], new AbstractVillager(server, w[1], sleeping, offers));
        print("[world] villager " + w[1] + " with " + offers.size() + " offers");
    }

    /** Pays the offer's ingredients from the inventory, gives its result and counts a use. */
    private void trade(Player p, int index) {
        // Paper calls PlayerTradeEvent before a villager trade and lets listeners cancel it. Here
        // no event is called, and ingredients leave the inventory directly rather than through the
        // trade screen's input slots.
        if (!(p.getOpenInventory().getTopInventory() instanceof MerchantInventory screen))
            throw new IllegalStateException(p.getName() + " has no trade screen open");
        MerchantRecipe offer = screen.getMerchant().getRecipes().get(index);
        if (offer.getUses() >= offer.getMaxUses()) throw new IllegalStateException("offer sold out");
        var inventory = p.getInventory();
        for (ItemStack need : offer.getIngredients()) {
            int has = 0;
            for (ItemStack it : inventory.getStorageContents()) if (it != null && it.getType() == need.getType()) has += it.getAmount();
            if (has < need.getAmount()) throw new IllegalStateException(p.getName() + " cannot pay " + need);
        }
        for (ItemStack need : offer.getIngredients()) {
            int left = need.getAmount();
            for (int i = 0; i < 36 && left > 0; i++) {
                ItemStack it = inventory.getItem(i);
                if (it == null || it.getType() != need.getType()) continue;
                int take = Math.min(left, it.getAmount());
                left -= take;
                if (take == it.getAmount()) inventory.setItem(i, null);
                else it.setAmount(it.getAmount() - take);
            }
        }
        p.give(offer.getResult());
        offer.setUses(offer.getUses() + 1);
        print("[" + p.getName() + "] traded " + offer);
    }

    /** EntityDamageEvent; at 0 health EntityDeathEvent, and the villager and its trade screen are gone. */
    private void hurt(AbstractVillager v, double damage) {
        var event = new EntityDamageEvent(v, damage);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        v.setHealth(v.getHealth() - damage);
        print("[world] villager " + v.getId() + " health " + Math.max(0, v.getHealth()));
        if (v.getHealth() > 0) return;
        server.getPluginManager().callEvent(new EntityDeathEvent(v));
        v.remove();
        if (v.getTrader() != null) v.getTrader().forgetInventory();
        v.setTrader(null);
        print("[world] villager " + v.getId() + " died");
    }

    /** onDisable, then the server stops; the console reads no more input (a test may still look). */
    public void stop() {
        if (stopped) return;
        stopped = true;
        plugin.onDisable();
        server.getPluginManager().setEnabled(plugin.getName(), false);
        print("[server] stopped");
    }

    private void print(String text) { server.print(text); }

    @Override
    public String getName() { return "console"; }

    @Override
    public void sendMessage(String message) { print("[console] " + message); }

    @Override
    public void sendMessage(Component message) { sendMessage(plain(message)); }

    @Override
    public boolean hasPermission(String permission) { return true; }
}
