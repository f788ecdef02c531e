// Stand-in for the Bukkit server: players, the world, commands, plug-ins, maps, scheduler ticks and output.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;

public class Server {
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final List<MapView> maps = new ArrayList<>();
    private final List<EntityScheduler> schedulers = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandMap commandMap = new CommandMap();
    private final World world = new World(this);
    private final Consumer<String> out;
    private final File folder;

    public Server(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
        // Replaces any earlier server without complaint, whereas Bukkit's setServer refuses a
        // second one.
        Bukkit.setServer(this);
    }

    /** One line of console output. */
    public void print(String line) { out.accept(line); }

    public File getFolder() { return folder; }

    public PluginManager getPluginManager() { return pluginManager; }

    public CommandMap getCommandMap() { return commandMap; }

    public World getWorld() { return world; }

    /**
     * A snapshot copy, while Bukkit returns a live unmodifiable view.
     */
    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    public Player getPlayer(UUID id) { return players.get(id); }

    public void addPlayer(Player player) { players.put(player.getUniqueId(), player); }

    public void removePlayer(Player player) { players.remove(player.getUniqueId()); }

    /**
     * The world argument is ignored, while Bukkit's map view keeps the world it was made for; ids
     * count up from zero.
     */
    public MapView createMap(World world) {
        MapView view = new MapView(maps.size());
        maps.add(view);
        return view;
    }

    public MapView getMap(int id) { return id >= 0 && id < maps.size() ? maps.get(id) : null; }

    public void addScheduler(EntityScheduler scheduler) { schedulers.add(scheduler); }

    /** Runs ticks until no entity task is pending, at most {@code max}. */
    public void runTicks(int max) {
        for (int i = 0; i < max && schedulers.stream().anyMatch(EntityScheduler::pending); i++)
            for (EntityScheduler s : List.copyOf(schedulers)) s.tick();
    }

    /** Runs a command line for the sender; true when the command exists. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.strip().split(" +");
        var command = commandMap.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        if (!command.testPermissionSilent(sender)) sender.sendMessage("You do not have permission to use /" + words[0]);
        else command.execute(sender, words[0], java.util.Arrays.copyOfRange(words, 1, words.length));
        return true;
    }
}
