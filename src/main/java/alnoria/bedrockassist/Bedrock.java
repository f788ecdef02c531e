package alnoria.bedrockassist;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.geysermc.cumulus.form.util.FormBuilder;
import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;
import org.geysermc.floodgate.util.DeviceOs;

/** Shared Floodgate helpers: detection, form delivery and form answers. */
final class Bedrock {
    private Bedrock() {}

    private static final Set<DeviceOs> MOBILE =
            EnumSet.of(DeviceOs.GOOGLE, DeviceOs.IOS, DeviceOs.AMAZON);
    private static final Set<DeviceOs> DESKTOP =
            EnumSet.of(DeviceOs.UWP, DeviceOs.WIN32, DeviceOs.OSX);

    static boolean is(Player player) {
        return FloodgateApi.getInstance().isFloodgatePlayer(player.getUniqueId());
    }

    /** True when the Bedrock player plays on a phone or tablet (Android, iOS, Fire OS); an unknown OS counts as
     *  non-mobile. */
    static boolean mobile(Player player) {
        FloodgatePlayer f = FloodgateApi.getInstance().getPlayer(player.getUniqueId());
        // No Floodgate session counts as neither mobile nor desktop.
        return f != null && MOBILE.contains(f.getDeviceOs());
    }

    /** True when the Bedrock player plays on desktop (Windows, macOS). */
    static boolean desktop(Player player) {
        FloodgatePlayer f = FloodgateApi.getInstance().getPlayer(player.getUniqueId());
        return f != null && DESKTOP.contains(f.getDeviceOs());
    }

    /** Sends a Cumulus form from the player's own region thread, closing any open inventory first. */
    static void send(Plugin plugin, Player player, FormBuilder<?, ?, ?> form) {
        onPlayer(plugin, player, () -> {
            // Closing first lets the form show over any open screen.
            player.closeInventory();
            FloodgateApi.getInstance().sendForm(player.getUniqueId(), form);
        });
    }

    /** Element of a form answer; a stale or spoofed index off the known list is {@code null}, and every
     *  caller must treat an absent answer like a cancelled form, never as a claimed first entry. */
    static <T> T pick(List<T> list, int index) {
        // For example, index 3 on a list of 3 gives null.
        return index < 0 || index >= list.size() ? null : list.get(index);
    }

    /** Runs the action on the player's region thread through the entity scheduler. */
    static void onPlayer(Plugin plugin, Player player, Runnable action) {
        // No retired callback: the action is dropped if the player is gone.
        player.getScheduler().run(plugin, task -> action.run(), null);
    }

}
