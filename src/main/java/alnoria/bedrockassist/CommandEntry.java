/*
 * Turns configured command entries into records and fills a template's {key} placeholders with the
 * player's answers to build the final command. parse skips entries without a name or command. Each
 * arg's type defaults to "text" and its label to its key, and options become strings.
 */
package alnoria.bedrockassist;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One configured command: {@code command} holds {placeholders}; the player's answers fill them in. */
record CommandEntry(String name, String template, List<CommandEntry.Arg> args) {
    record Arg(String key, String type, String label, List<String> options) {}

    static List<CommandEntry> parse(List<Map<?, ?>> list) {
        List<CommandEntry> out = new ArrayList<>();
        for (Map<?, ?> m : list) {
            Object name = m.get("name");
            Object command = m.get("command");
            if (name == null || command == null) continue;
            List<Arg> args = new ArrayList<>();
            if (m.get("args") instanceof Map<?, ?> a) {
                a.forEach((k, v) -> {
                    // A spec that is not a map, such as a bare value, counts as empty, so it gets
                    // type "text" and its key as label.
                    Map<?, ?> spec = v instanceof Map<?, ?> s ? s : Map.of();
                    Object type = spec.get("type");
                    Object label = spec.get("label");
                    Object optionsValue = spec.get("options");
                    List<String> options = optionsValue instanceof List<?> o
                            ? o.stream().map(String::valueOf).toList() : List.of();
                    args.add(new Arg(String.valueOf(k), type == null ? "text" : String.valueOf(type),
                            label == null ? String.valueOf(k) : String.valueOf(label), options));
                });
            }
            // Only one leading slash is removed: "/tp {who}" is stored as "tp {who}".
            out.add(new CommandEntry(String.valueOf(name), String.valueOf(command).replaceFirst("^/", ""), args));
        }
        return out;
    }

    /** The command the template starts with. */
    String root() {
        // "tp {who} spawn" gives "tp"; a template without a space is returned whole.
        return template.split(" ", 2)[0];
    }

    /** The final command; line breaks in answers become spaces so it stays a single command. */
    String fill(Map<String, String> values) {
        String cmd = template;
        for (Arg a : args)
            cmd = cmd.replace("{" + a.key() + "}", values.getOrDefault(a.key(), "").replaceAll("[\\r\\n]+", " ").strip());
        return cmd.strip();
    }
}
