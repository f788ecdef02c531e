/*
 * Checks plugin start-up, config reload, the main menu, the enchantment viewer and per-player
 * languages, by driving a server through Host console lines. Config changes rewrite text in
 * config.yml and then take effect through a new Host on the same folder or through the reload
 * command, so the tests depend on the exact default text of the saved files.
 */
package alnoria.bedrockassist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start, reload, menu, enchantment viewer and language jobs, through the stand-in's console. */
class AssistTest {
  @TempDir File dir;

  /**
   * Shorthand for Host.edit on this test's folder; it replaces every match in config.yml.
   */
  private void edit(String from, String to) throws Exception {
    Host.edit(dir, from, to);
  }

  @Test
  void startWritesFilesAndWarnsOfInvalidModes() throws Exception {
    // A Host started with false prints that PacketEvents was not found, and the start writes the
    // config and both language files.
    String log = new Host(dir, false).all();
    assertTrue(log.contains("[BedrockAssist] INFO: BedrockAssist enabled (PacketEvents not found"), log);
    for (String file : new String[] {"config.yml", "lang/en.yml", "lang/fr.yml"})
      assertTrue(new File(dir, "plugins/BedrockAssist/" + file).isFile(), file);
    edit("mode: ask", "mode: bogus");
    // The warning quotes 'never' in lower case, so the value is lower-cased before it is checked.
    edit("mode: mobile", "mode: NEVER");
    // Starting with true changes the startup line to links read from chat packets.
    Host host = new Host(dir, true);
    log = host.all();
    assertTrue(log.contains("enabled (chat links read from chat packets through PacketEvents)"), log);
    assertTrue(log.contains("WARNING: Invalid value for anvil.mode: 'bogus'; using 'ask'."), log);
    assertTrue(log.contains("WARNING: Invalid value for villager.mode: 'never'; using 'mobile'."), log);
    // The invalid anvil mode falls back to ask, so Steve still sees the Combine choice.
    String anvil = host.run("join Steve IOS", "give Steve DIAMOND", "block 1 64 1 ANVIL", "open Steve 1 64 1");
    assertTrue(anvil.contains("[Steve]   1: [Combine]"), anvil);
  }

  @Test
  void reloadRereadsTheConfiguration() throws Exception {
    Host host = new Host(dir, false);
    host.run("join Steve GOOGLE", "join Alex java op", "give Steve DIAMOND_SWORD sharpness=2");
    edit("enchant:\n  enabled: true", "enchant:\n  enabled: false");
    // The edited file is not read until a reload, and Steve, who is not an operator, may not
    // reload, so the enchant tool still answers.
    assertEquals("[Steve] You do not have permission to do that.", host.run("cmd Steve bedrockassist reload"));
    assertTrue(host.run("cmd Steve bedrockassist enchant").contains("Sharpness II"));
    assertEquals("[Alex] BedrockAssist configuration reloaded.", host.run("cmd Alex bedrockassist reload"));
    // After Alex, an operator, reloads, the disabled enchant subcommand prints nothing at all.
    assertEquals("", host.run("cmd Steve bedrockassist enchant"));
    edit("enchant:\n  enabled: false", "enchant:\n  enabled: true");
    assertEquals("[console] BedrockAssist configuration reloaded.", host.run("console bedrockassist reload"));
    assertTrue(host.run("cmd Steve bedrockassist enchant").contains("Sharpness II"));
  }

  @Test
  void menuOpensTheEnabledTools() throws Exception {
    Host host = new Host(dir, false);
    host.run("join Steve GOOGLE", "join Alex java");
    String menu = host.run("cmd Steve bedrockassist");
    // The menu lists Recent links, Commands and Enchantments in that order, so button 0 opens the
    // links tool.
    assertTrue(menu.contains("0: [Recent links]\n[Steve]   1: [Commands]\n[Steve]   2: [Enchantments]"), menu);
    assertEquals("[Steve] No recent links.", host.run("form Steve 0"));
    host.run("cmd Steve bedrockassist");
    assertTrue(host.run("form Steve 1").contains("form simple: Commands"));
    // A java player and the console are both refused, even when the console names a subcommand
    // directly.
    assertEquals("[Alex] This command is for Bedrock players.", host.run("cmd Alex bedrockassist"));
    assertEquals("[console] This command is for Bedrock players.", host.run("console bedrockassist links"));
    // Turning off all three enabled flags leaves the menu with nothing to offer.
    for (String tool : new String[] {"enchant", "links", "commands"})
      edit(tool + ":\n  enabled: true", tool + ":\n  enabled: false");
    host.run("console bedrockassist reload");
    assertEquals("[Steve] No tool is enabled.", host.run("cmd Steve bedrockassist"));
  }

  @Test
  void enchantShowsRomanLevelsAndStoredEnchantments() throws Exception {
    Host host = new Host(dir, false);
    host.run("join Steve GOOGLE", "give Steve DIAMOND_SWORD fire_aspect=2 sharpness=4 unbreaking=9 mending=10",
        "give Steve ENCHANTED_BOOK protection=1", "give Steve STONE 3");
    String held = host.run("cmd Steve bedrockassist enchant");
    // Enchantments are listed in the order they were given, and levels are written as Roman
    // numerals; Roman.of(9) finds no larger value that fits, takes the 9 entry once and gives IX,
    // while 10 takes X once.
    assertTrue(held.contains("form simple: Enchantments\n[Steve]   Fire Aspect II\n[Steve]   Sharpness IV\n"
        + "[Steve]   Unbreaking IX\n[Steve]   Mending X\n[Steve]   0: [Close]"), held);
    // Slot 1 holds the book, whose stored enchantment is listed like those of a normal item.
    assertTrue(host.run("hold Steve 1", "cmd Steve bedrockassist enchant").contains("[Steve]   Protection I\n"));
    // The stone in slot 2 has no enchantments and slot 8 is empty; both give the same message.
    assertEquals("[Steve] The item in your hand has no enchantments.",
        host.run("hold Steve 2", "cmd Steve bedrockassist enchant"));
    assertEquals("[Steve] The item in your hand has no enchantments.",
        host.run("hold Steve 8", "cmd Steve bedrockassist enchant"));
  }

  @Test
  void playersGetTheirClientLanguage() throws Exception {
    // One start and stop writes the lang folder, so that de.yml can be added beside the shipped
    // files.
    new Host(dir, false).run("stop");
    Files.writeString(dir.toPath().resolve("plugins/BedrockAssist/lang/de.yml"),
        "enchant:\n  none: \"Keine Verzauberungen.\"\n");
    Host host = new Host(dir, false);
    host.run("join Marie GOOGLE fr_FR", "join Steve GOOGLE en_US", "join Hans GOOGLE de_DE");
    // Marie's fr_FR client gets the French file.
    assertEquals("[Marie] L'objet en main n'a pas d'enchantement.", host.run("cmd Marie bedrockassist enchant"));
    assertEquals("[Steve] The item in your hand has no enchantments.", host.run("cmd Steve bedrockassist enchant"));
    // Hans gets the one German line from de.yml, while the menu title, which de.yml lacks, still
    // comes out in English.
    assertEquals("[Hans] Keine Verzauberungen.", host.run("cmd Hans bedrockassist enchant"));
    assertTrue(host.run("cmd Hans bedrockassist").contains("form simple: Bedrock Assist"));
    edit("language: en", "language: xx");
    String reload = host.run("console bedrockassist reload");
    // An unknown language in config.yml is warned about and English is used, so the line still
    // resolves instead of showing the raw key enchant.none.
    assertTrue(reload.contains("WARNING: Unknown language 'xx', using English."), reload);
    assertFalse(host.run("cmd Steve bedrockassist enchant").contains("enchant.none"));
  }
}
