// Stand-in for a Bukkit player: messages (printed as "[NAME] ..."), locale, op, level, game mode, screens.
package org.bukkit.entity;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.view.AnvilView;

import standin.Handle;

public class Player extends HumanEntity implements CommandSender, Audience {
    private final Locale locale;
    private boolean op;
    private boolean sneaking;
    private int level;
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(Server server, String name, Locale locale, boolean op) {
        super(server, UUID.nameUUIDFromBytes(("player:" + name).getBytes()), name);
        this.locale = locale;
        this.op = op;
    }

    public boolean isOnline() { return isValid(); }

    public Locale locale() { return locale; }

    /** No player is hidden in the stand-in. */
    public boolean canSee(Player other) { return true; }

    public boolean performCommand(String line) { return server.dispatch(this, line); }

    /**
     * Every permission is granted exactly when the player is op; Bukkit checks each one, and some
     * default to true for everyone.
     */
    @Override
    public boolean hasPermission(String permission) { return op; }

    public void setOp(boolean op) { this.op = op; }

    @Override
    public void sendMessage(String message) { sendMessage(Component.text(message)); }

    @Override
    public void sendMessage(Component message) {
        receive(PlainTextComponentSerializer.plainText().serialize(message), message, PacketType.Play.Server.SYSTEM_CHAT_MESSAGE, false);
    }

    /** Prints what the player sees; with PacketEvents enabled the packet goes to its listeners too. */
    public void receive(String shown, Component message, PacketType.Play.Server type, boolean overlay) {
        server.print("[" + getName() + "] " + (overlay ? "(actionbar) " : "") + shown);
        if (PacketEvents.getAPI() != null) PacketEvents.getAPI().getEventManager().send(getUniqueId(), type, message, overlay);
    }

    /**
     * Location and force are ignored; with force false, Paper opens nothing unless an anvil stands
     * at the location.
     */
    public InventoryView openAnvil(Location location, boolean force) {
        return open(new AnvilView(this, new Inventory(InventoryType.ANVIL, location, 3)));
    }

    /**
     * Here too location and force are ignored.
     */
    public InventoryView openSmithingTable(Location location, boolean force) {
        return open(new InventoryView(this, new Inventory(InventoryType.SMITHING, location, 4)));
    }

    /** Null when someone else trades with the villager or the open is cancelled. */
    public InventoryView openMerchant(AbstractVillager villager, boolean force) {
        // The force flag is ignored: another trader always blocks, while Bukkit opens the trade
        // anyway when force is true.
        if (villager.isTrading() && villager.getTrader() != this) return null;
        InventoryView view = open(new InventoryView(this, new MerchantInventory(villager)));
        List<MerchantRecipe> offers = villager.getRecipes();
        if (view != null)
            for (int i = 0; i < offers.size(); i++) server.print("[" + getName() + "]   " + i + ": " + offers.get(i));
        return view;
    }

    public boolean isSneaking() { return sneaking; }

    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = Math.max(0, level); }

    public void giveExpLevels(int levels) { setLevel(level + levels); }

    public void incrementStatistic(Statistic statistic, Material material, int amount) {
        server.print("[" + getName() + "] statistic " + statistic + " " + material + " +" + amount);
    }

    /** The server-side player, as the real server's CraftPlayer hands it out. */
    public Handle getHandle() { return new Handle(this); }
}
