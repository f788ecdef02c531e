// Stand-in for the server's command map: every command under its name, its aliases and "<prefix>:" forms.
package org.bukkit.command;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandMap {
    /** Vanilla-like built-ins; "name|alias" lists aliases, a leading "*" means op only. */
    private static final List<String> BUILT_INS = List.of(
            "*advancement", "*attribute", "*ban", "*ban-ip", "*banlist", "*bossbar", "*clear", "*clone", "*damage",
            "*data", "*datapack", "*defaultgamemode", "*deop", "*difficulty", "*effect", "*enchant", "*execute",
            "*experience|xp", "*fill", "*function", "*gamemode", "*gamerule", "*give", "help", "*item", "*kick",
            "*kill", "list", "*locate", "*loot", "me", "msg|tell|w", "*op", "*pardon", "*particle", "*playsound",
            "*recipe", "*reload", "*say", "*seed", "*setblock", "*spawnpoint", "*stop", "*summon", "*tag",
            "teammsg|tm", "*teleport|tp", "*tellraw", "*time", "*title", "trigger", "*weather", "*whitelist");
    private final Map<String, Command> known = new LinkedHashMap<>();

    public CommandMap() {
        for (String spec : BUILT_INS) {
            List<String> names = List.of(spec.replace("*", "").split("\\|"));
            String permission = spec.startsWith("*") ? "minecraft.command." + names.get(0) : null;
            register("minecraft", new Command(names.get(0), names.subList(1, names.size()), permission));
        }
    }

    /**
     * Bukkit's register reports whether the plain name was taken; this returns nothing, and the
     * plain name replaces any earlier command under it, while an alias never displaces one.
     */
    public void register(String prefix, Command command) {
        known.put(command.getName(), command);
        known.put(prefix + ":" + command.getName(), command);
        for (String alias : command.getAliases()) {
            known.putIfAbsent(alias, command);
            known.put(prefix + ":" + alias, command);
        }
    }

    public Command getCommand(String name) { return known.get(name.toLowerCase(Locale.ROOT)); }

    public Map<String, Command> getKnownCommands() { return known; }
}
