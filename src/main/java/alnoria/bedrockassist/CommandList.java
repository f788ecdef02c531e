package alnoria.bedrockassist;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.command.Command;

/** The command-list form's selection and paging logic, free of server calls. Namespaced forms and names that
 *  are aliases of another command are dropped. */
final class CommandList {
    private CommandList() {}

    /**
     * @param registered every command the server knows
     * @param canUse     whether the player may use that command
     * @return the sorted lowercase names the player may use, without namespaced forms or aliases of other commands
     */
    static List<String> names(Collection<Command> registered, Predicate<Command> canUse) {
        Map<String, String> targetOf = new HashMap<>();
        for (Command c : registered) {
            String name = c.getName().toLowerCase(Locale.ROOT);
            // putIfAbsent keeps the first command claiming an alias when several share it.
            c.getAliases().forEach(a -> targetOf.putIfAbsent(a.toLowerCase(Locale.ROOT), name));
        }
        return registered.stream()
                .distinct()
                .filter(canUse)
                .map(c -> c.getName().toLowerCase(Locale.ROOT))
                .filter(n -> !n.contains(":") && (!targetOf.containsKey(n) || targetOf.get(n).equals(n)))
                .distinct()
                .sorted()
                .toList();
    }

    /** One page of the names; empty past the last page. */
    static List<String> page(List<String> names, int page, int perPage) {
        // Pages are zero-based; for example page 2 with 10 per page starts at name 20.
        int from = page * perPage;
        return from >= names.size() ? List.of() : names.subList(from, Math.min(names.size(), from + perPage));
    }

    /** The page count for {@code names}: never zero, so a valid page always exists. */
    static int pages(List<String> names, int perPage) {
        // Ceiling division: 21 names at 10 per page give 3 pages, and no names still give 1.
        return Math.max(1, (names.size() + perPage - 1) / perPage);
    }
}
