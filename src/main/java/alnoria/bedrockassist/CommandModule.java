/*
 * Builds Bedrock forms that let a player pick and run server commands. open lists the configured
 * entries whose root command is registered, plus an optional button for every command. run sends
 * an entry at once when it takes no arguments; otherwise it collects them in a custom form and
 * fills the entry's template. all pages through every command the player may use that survives a
 * PlayerCommandSendEvent, and each button asks for free-text arguments. Every command is handed to
 * Bedrock.onPlayer before performCommand runs.
 */
package alnoria.bedrockassist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandSendEvent;
import org.geysermc.cumulus.form.CustomForm;
import org.geysermc.cumulus.form.SimpleForm;

final class CommandModule {
  /**
   * Command buttons per page in all; the next and previous buttons come on top of these.
   */
  private static final int PER_PAGE = 30;
  private final BedrockAssist plugin;
  private final List<CommandEntry> entries;
  private final boolean showAll;

  CommandModule(BedrockAssist plugin, ConfigurationSection config) {
    this.plugin = plugin;
    // Entries are parsed once at construction from the "list" maps, so a config change needs a new
    // module.
    entries = CommandEntry.parse(config.getMapList("list"));
    showAll = config.getBoolean("show-all");
  }

  void open(Player player) {
    // Filtering at open time drops entries whose root command is not registered, so button ids
    // index available, not entries.
    var available =
        entries.stream().filter(e -> Bukkit.getCommandMap().getCommand(e.root()) != null).toList();
    var form =
        SimpleForm.builder().title(Messages.get(player, "commands.title"));
    available.forEach(e -> form.button(e.name()));
    if (showAll) form.button(Messages.get(player, "commands.all"));
    form.validResultHandler(
        r ->
            Bedrock.onPlayer(
                plugin,
                player,
                () -> {
                  int i = r.clickedButtonId();
                  // Ids 0 to size-1 map to available entries, and id size maps to the all button
                  // only when showAll is set; for example, with 3 available entries, id 3 opens
                  // page 0.
                  if (i >= 0 && i < available.size()) run(player, available.get(i));
                  else if (i == available.size() && showAll) all(player, 0);
                }));
    Bedrock.send(plugin, player, form);
  }

  private void run(Player player, CommandEntry entry) {
    if (entry.args().isEmpty()) {
      Bedrock.onPlayer(plugin, player, () -> player.performCommand(entry.fill(Map.of())));
      return;
    }
    // The names are captured once, and the response resolves dropdown indices against this same
    // list, so players joining or leaving meanwhile cannot shift the choice.
    var online =
        Bukkit.getOnlinePlayers().stream()
            .filter(player::canSee)
            .map(Player::getName)
            .sorted()
            .toList();
    var form = CustomForm.builder().title(entry.name());
    // Components are added in argument order, so response index i in the handler belongs to
    // argument i.
    for (var arg : entry.args())
      switch (arg.type()) {
        case "player" -> form.dropdown(arg.label(), online);
        case "choice" -> form.dropdown(arg.label(), arg.options());
        case "number" -> form.input(arg.label(), "0");
        default -> form.input(arg.label());
      }
    form.validResultHandler(
        r -> {
          Map<String, String> values = new HashMap<>();
          for (int i = 0; i < entry.args().size(); i++) {
            var arg = entry.args().get(i);
            String v =
                switch (arg.type()) {
                  case "player" -> Bedrock.pick(online, r.asDropdown(i));
                  case "choice" -> Bedrock.pick(arg.options(), r.asDropdown(i));
                  default -> r.asInput(i);
                };
            // A null from a dropdown aborts the whole command silently; a null text or number
            // input becomes an empty string instead.
            if (v == null && !arg.type().equals("text") && !arg.type().equals("number")) return;
            if (v == null) v = "";
            // Accepts an optional minus sign, digits and an optional decimal part after stripping:
            // "-3.5" passes, while "1e3" and "" fail; the stored value is v unstripped.
            if (arg.type().equals("number") && !v.strip().matches("-?\\d+(\\.\\d+)?")) {
              player.sendMessage(Messages.get(player, "commands.invalid-number", arg.label()));
              return;
            }
            values.put(arg.key(), v);
          }
          // The command runs only after every argument has passed, with values keyed by each
          // argument's key.
          Bedrock.onPlayer(plugin, player, () -> player.performCommand(entry.fill(values)));
        });
    Bedrock.send(plugin, player, form);
  }

  private void all(Player player, int page) {
    List<String> usable =
        CommandList.names(Bukkit.getCommandMap().getKnownCommands().values(), c -> c.testPermissionSilent(player));
    // Listeners may remove names from the event's copy; only names still in it are kept, in their
    // original order.
    var sent = new PlayerCommandSendEvent(player, new ArrayList<>(usable));
    plugin.getServer().getPluginManager().callEvent(sent);
    List<String> names = usable.stream().filter(sent.getCommands()::contains).toList();
    int pages = CommandList.pages(names, PER_PAGE);
    List<String> shown = CommandList.page(names, page, PER_PAGE);
    // Holds one action per button in the same order, so the clicked id picks the matching action.
    List<Runnable> actions = new ArrayList<>();
    var form = SimpleForm.builder().title(Messages.get(player, "commands.page", page + 1, pages));
    for (String name : shown) {
      form.button("/" + name);
      actions.add(
          () ->
              Bedrock.send(
                  plugin,
                  player,
                  CustomForm.builder()
                      .title("/" + name)
                      .input(Messages.get(player, "commands.args"))
                      .validResultHandler(
                          r -> {
                            // Line breaks collapse to single spaces and the ends are trimmed;
                            // blank input runs the bare command name.
                            String args =
                                r.asInput(0) == null
                                    ? ""
                                    : r.asInput(0).replaceAll("[\\r\\n]+", " ").strip();
                            Bedrock.onPlayer(
                                plugin,
                                player,
                                () -> player.performCommand(args.isEmpty() ? name : name + " " + args));
                          })));
    }
    // Next is added before previous, matching the actions order; on page 0 of 3, only next
    // appears.
    if (page + 1 < pages) {
      form.button(Messages.get(player, "commands.next"));
      actions.add(() -> all(player, page + 1));
    }
    if (page > 0) {
      form.button(Messages.get(player, "commands.previous"));
      actions.add(() -> all(player, page - 1));
    }
    form.validResultHandler(
        r -> {
          // A null from Bedrock.pick means no action ran.
          Runnable action = Bedrock.pick(actions, r.clickedButtonId());
          if (action != null) Bedrock.onPlayer(plugin, player, action);
        });
    Bedrock.send(plugin, player, form);
  }
}
