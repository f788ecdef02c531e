package alnoria.bedrockassist;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.geysermc.cumulus.form.SimpleForm;

/** {@code /bedrockassist} — without arguments it opens a menu of the enabled features (each a single button
 *  press); {@code /bedrockassist enchant}/{@code links}/{@code commands} jump straight to one tool. {@code /bedrockassist reload}
 *  re-reads the configuration. Bedrock-only entry points are replaced by a chat message for other senders. */
final class AssistCommand implements CommandExecutor {
    private final BedrockAssist plugin;

    AssistCommand(BedrockAssist plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Subcommands are case-insensitive; no argument yields the empty string, which falls
        // through to the menu.
        String sub = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);

        if (sub.equals("reload")) {
            // Reload is checked before the Bedrock test so console and Java admins can use it.
            if (!sender.hasPermission("bedrockassist.admin")) {
                sender.sendMessage(Messages.get(sender, "no-permission"));
                return true;
            }
            plugin.reload();
            sender.sendMessage(Messages.get(sender, "reload"));
            return true;
        }

        if (!(sender instanceof Player player) || !Bedrock.is(player)) {
            sender.sendMessage(Messages.get(sender, "bedrock-only"));
            return true;
        }
        switch (sub) {
            // A disabled module is null; the command then does nothing rather than showing the
            // menu.
            case "links", "liens" -> { if (plugin.links() != null) plugin.links().open(player); }
            case "commands", "commandes" -> { if (plugin.commands() != null) plugin.commands().open(player); }
            case "enchant" -> { if (plugin.enchant() != null) plugin.enchant().open(player); }
            default -> menu(player);
        }
        return true;
    }

    /** The feature menu. Every button press runs as its own task on the player's region thread. Actions pick up
     *  their module at click time: a reload between opening the menu and pressing a button can never call a
     *  torn-down module. */
    private void menu(Player player) {
        List<Runnable> actions = new ArrayList<>();
        var form = SimpleForm.builder()
                .title(Messages.get(player, "menu.title"))
                .content(Messages.get(player, "menu.content"));
        entry(form, actions, Messages.get(player, "menu.links"), plugin::links, m -> m.open(player));
        entry(form, actions, Messages.get(player, "menu.commands"), plugin::commands, m -> m.open(player));
        entry(form, actions, Messages.get(player, "menu.enchant"), plugin::enchant, m -> m.open(player));
        // With no module enabled there is nothing to show, so a chat message replaces an empty
        // form.
        if (actions.isEmpty()) {
            player.sendMessage(Messages.get(player, "menu.empty"));
            return;
        }
        form.validResultHandler(r -> {
            // The index maps through actions, which hold exactly one entry per added button in the
            // same order.
            Runnable action = Bedrock.pick(actions, r.clickedButtonId());
            if (action != null) Bedrock.onPlayer(plugin, player, action);
        });
        Bedrock.send(plugin, player, form);
    }

    private static <T> void entry(SimpleForm.Builder form, List<Runnable> actions, String label,
                                  Supplier<T> module, Consumer<T> open) {
        // Buttons exist only for modules loaded when the menu is built, keeping indexes aligned
        // with actions.
        if (module.get() == null) return;
        form.button(label);
        actions.add(() -> {
            // Looked up again at click time; a module disabled by a reload in between is skipped.
            T m = module.get();
            if (m != null) open.accept(m);
        });
    }
}
