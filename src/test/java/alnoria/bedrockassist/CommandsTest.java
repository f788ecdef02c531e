/*
 * Covers the commands tool: configured command forms that fill in and run a command line, the
 * paged browser of the commands a player may use, and the helpers CommandEntry.parse and fill and
 * CommandList.names, page and pages. The scenario tests read the "[server] X ran /…" lines to see
 * the exact command that was run.
 */
package alnoria.bedrockassist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandSendEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command forms and the command browser, and the rules they rest on. */
class CommandsTest {
  @TempDir File dir;

  @Test
  void configuredCommandsRunFromForms() throws Exception {
    Host host = Host.configured(dir, "  list:\n", "  list:\n  - name: Warp\n    command: warp {to}\n");
    host.run("join Steve GOOGLE en_US op", "join Alex java");
    // The subcommand typed as commandes opens the same Commands form.
    String form = host.run("cmd Steve bedrockassist commandes");
    assertTrue(form.endsWith("0: [Online players]\n[Steve]   1: [Give an item]\n[Steve]   2: [Say]\n"
        + "[Steve]   3: [All commands]"), form);
    // Button 0 runs /list straight away, with no fields to fill.
    assertEquals("[server] Steve ran /list", host.run("form Steve 0"));
    String give = host.run("cmd Steve bedrockassist commands", "form Steve 1");
    // The Player dropdown lists online players sorted by name, Alex before Steve, even though
    // Steve joined first; Amount is a free text input.
    assertTrue(give.contains("0: dropdown Player {0=Alex, 1=Steve}\n[Steve]   1: dropdown Item {0=diamond, 1=emerald, "
        + "2=bread}\n[Steve]   2: input Amount placeholder '0' default ''"), give);
    // The answers 0|0|3 pick Alex, diamond and 3.
    assertEquals("[server] Steve ran /give Alex diamond 3", host.run("form Steve 0|0|3"));
    host.run("cmd Steve bedrockassist commands", "form Steve 1");
    // The text 1e3 is not accepted as a number, so nothing is run.
    assertEquals("[Steve] Amount must be a number.", host.run("form Steve 1|2|1e3"));
    host.run("cmd Steve bedrockassist commands", "form Steve 2");
    // The answer " hello all " is trimmed before it fills the Say command.
    assertEquals("[server] Steve ran /say hello all", host.run("form Steve  hello all "));
  }

  @Test
  void browserPagesTheUsableCommands() throws Exception {
    Host host = new Host(dir, false);
    host.run("join Steve GOOGLE en_US op", "join Bob IOS");
    // Button 3 opens the browser, which shows 30 commands per page, so buttons 0 to 29 are
    // commands and 30 is Next page.
    String first = host.run("cmd Steve bedrockassist commands", "form Steve 3");
    assertTrue(first.contains("form simple: Commands (page 1 of 2)\n[Steve]   0: [/advancement]"), first);
    assertTrue(first.endsWith("29: [/locate]\n[Steve]   30: [Next page]"), first);
    String second = host.run("form Steve 30");
    // Page 2 holds the other 24 commands, then Previous page at index 24, and it has no Next
    // button.
    assertTrue(second.contains("(page 2 of 2)\n[Steve]   0: [/loot]") && second.endsWith("24: [Previous page]"));
    // Aliases such as tp and namespaced names with minecraft: are left out.
    assertFalse(second.contains("/tp]") || second.contains("minecraft:"), second);
    assertTrue(host.run("form Steve 24").contains("(page 1 of 2)"));
    // Back on page 1, entry 24 is /help, which opens a form with one optional Arguments field.
    assertTrue(host.run("form Steve 24").contains("form custom: /help\n[Steve]   0: input Arguments (optional)"));
    assertEquals("[server] Steve ran /help 2", host.run("form Steve 2"));
    host.run("cmd Steve bedrockassist commands", "form Steve 3", "form Steve 24");
    // An empty argument runs the bare command, with no trailing space.
    assertEquals("[server] Steve ran /help", host.run("form Steve "));

    // A listener that removes me from the commands sent to players also hides /me from the
    // browser.
    Bukkit.getServer().getPluginManager().registerEvents(new Listener() {
      @EventHandler
      public void hide(PlayerCommandSendEvent event) {
        event.getCommands().remove("me");
      }
    }, () -> "test");
    String usable = host.run("cmd Bob bedrockassist commands", "form Bob 3");
    // Bob, who is not an operator, sees only six commands, all on one page.
    assertTrue(usable.endsWith("(page 1 of 1)\n[Bob]   0: [/bedrockassist]\n[Bob]   1: [/help]\n[Bob]   2: [/list]\n"
        + "[Bob]   3: [/msg]\n[Bob]   4: [/teammsg]\n[Bob]   5: [/trigger]"), usable);
  }

  @Test
  void entriesParseWithDefaults() {
    // The first map has no command and the second has no name, so both are dropped; the third
    // keeps its command with the leading slash removed.
    var entries = CommandEntry.parse(List.of(Map.of("name", "No command"), Map.of("command", "list"),
        Map.of("name", "Pay", "command", "/pay {who}", "args", Map.of("who", "plain"))));
    assertEquals(1, entries.size());
    assertEquals("pay {who}", entries.get(0).template());
    assertEquals("pay", entries.get(0).root());
    // The type "plain" comes back as text, and the other fields default to the key and an empty
    // list.
    assertEquals(List.of(new CommandEntry.Arg("who", "text", "who", List.of())), entries.get(0).args());
    // The value " a\r\nb " fills as "a b": the CR LF pair becomes one space and the ends are
    // trimmed.
    assertEquals("pay a b", entries.get(0).fill(Map.of("who", " a\r\nb ")));
    // A missing value leaves the placeholder empty and the trailing space is dropped, so the
    // result is just "pay".
    assertEquals("pay", entries.get(0).fill(Map.of()));
  }

  @Test
  void namesDropNamespacedFormsAliasesAndForbiddenCommands() {
    Command tp = new Command("teleport", List.of("tp"), null);
    List<Command> known = List.of(tp, tp, new Command("tp", List.of(), null), new Command("Kick", List.of(), null),
        new Command("minecraft:kick", List.of(), null), new Command("stop", List.of(), "op"));
    // The tp command, tp as teleport's alias and the duplicate teleport all collapse into
    // "teleport", Kick is lower-cased, minecraft:kick adds nothing new, the predicate removes
    // stop, and the names come out sorted.
    assertEquals(List.of("kick", "teleport"), CommandList.names(known, c -> !c.getName().equals("stop")));
  }

  @Test
  void pagesStayInBounds() {
    List<String> names = List.of("a", "b", "c", "d", "e");
    // Pages count from zero: page 1 of size 2 holds c and d, and page 3 starts past the end and
    // gives an empty list rather than an error.
    assertEquals(List.of("c", "d"), CommandList.page(names, 1, 2));
    assertEquals(List.of("e"), CommandList.page(names, 2, 2));
    assertEquals(List.of(), CommandList.page(names, 3, 2));
    // The page count rounds up, so 5 names at 2 per page give 3, and an empty list still counts as
    // one page.
    assertEquals(3, CommandList.pages(names, 2));
    assertEquals(1, CommandList.pages(List.of(), 2));
  }
}
