/*
 * Drives a server through Host console lines to check that Bedrock players get anvil and smithing
 * forms instead of the usual screens, and unit-tests AnvilTake's consumption and wear rules. Each
 * scenario builds a fresh Host on the temporary folder, places a block, joins players, opens the
 * block and answers forms with "form <player> <answer>", where "|" separates the answers to
 * separate fields. Host.run returns only the lines printed by that call, so each assertion sees
 * one step's output alone. The tests reopen the block and pick Combine again before every answer.
 */
package alnoria.bedrockassist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Anvil and smithing combinations from forms, and the rules they rest on. */
class AnvilTest {
  /**
   * JUnit gives each test a new empty folder, so the saved config and language files start from
   * their defaults every time.
   */
  @TempDir File dir;

  @Test
  void anvilCombinesChosenItemsForLevels() throws Exception {
    Host host = new Host(dir, false);
    // The anvil is placed facing east so that a later block line can show the facing survives
    // wear.
    host.run("join Steve GOOGLE", "join Alex java", "block 1 64 1 ANVIL east");
    // Alex, joined as java, gets the normal anvil screen at once with no form.
    assertEquals("[Alex] opened ANVIL", host.run("open Alex 1 64 1"));
    // With limit 5, split leaves everything after the fourth line break in element 4, so this
    // skips the four lines of the choice form and checks only the reply to Combine with an empty
    // inventory.
    assertEquals("[Steve] Your inventory is empty.", host.run("open Steve 1 64 1", "form Steve 1").split("\n", 5)[4]);
    // A Sharpness III sword and a book with Sharpness IV and Mending can combine; the stone can
    // combine with neither.
    host.run("give Steve DIAMOND_SWORD sharpness=3", "give Steve ENCHANTED_BOOK sharpness=4 mending=1", "give Steve STONE");
    // Once the inventory holds items, the choice form ends with a Normal screen button and a
    // Combine button.
    assertTrue(host.run("open Steve 1 64 1").endsWith("0: [Normal screen]\n[Steve]   1: [Combine]"));
    assertEquals("[Steve] opened ANVIL", host.run("form Steve 0"));
    String form = host.run("open Steve 1 64 1", "form Steve 1");
    // Both dropdowns list the inventory in slot order, named from the material key: Names.title
    // splits diamond_sword at "_" and capitalises each word, giving Diamond Sword.
    assertTrue(form.endsWith("0: dropdown First item {0=Diamond Sword, 1=Enchanted Book, 2=Stone}\n"
        + "[Steve]   1: dropdown Second item {0=Diamond Sword, 1=Enchanted Book, 2=Stone}"), form);
    // Picking the same entry in both fields is refused.
    assertTrue(host.run("form Steve 1|1").endsWith("[Steve] Choose a different item for each field."));
    host.run("open Steve 1 64 1", "form Steve 1");
    assertTrue(host.run("form Steve 0|2").endsWith("[Steve] These items cannot be combined."));
    host.run("open Steve 1 64 1", "form Steve 1");
    // Sword plus book is previewed in a modal form as Sharpness IV with Mending for 5 levels.
    assertTrue(host.run("form Steve 0|1").contains("form modal: Anvil\n[Steve]   Result: Diamond Sword for 5 levels."));
    // Steve is still at level 0 here, so confirming with button 0 is refused for lack of levels.
    assertEquals("[Steve] You need 5 levels.", host.run("form Steve 0"));
    host.run("set Steve level 7", "open Steve 1 64 1", "form Steve 1", "form Steve 0|1");
    String done = host.run("form Steve 0", "inv Steve");
    // Wear is random, so the pattern accepts either the use effect or a chipped anvil that still
    // faces east.
    assertTrue(done.matches("(?s).*\\[world\\] (effect ANVIL_USE|block 1 64 1 CHIPPED_ANVIL facing EAST).*"), done);
    // The book is used up and slot 1 is left empty, the sword carries both enchantments, and level
    // 7 minus the cost of 5 leaves level 2.
    assertTrue(done.endsWith("[Steve] slot 0: DIAMOND_SWORD SHARPNESS=4 MENDING=1\n[Steve] slot 2: STONE\n"
        + "[Steve] level 2, SURVIVAL"), done);

    // The two diamonds fill the empty slot 1 and the new book lands in slot 3, so dropdown entries
    // 1 and 3 are the diamonds and the book.
    host.run("give Steve DIAMOND 2", "give Steve ENCHANTED_BOOK unbreaking=1", "open Steve 1 64 1", "form Steve 1");
    assertTrue(host.run("form Steve 1|3").contains("Result: Diamond for 1 levels."));
    // One more diamond given between the preview and the confirm changes the inventory, so the
    // confirm is refused and nothing is taken.
    assertEquals("[Steve] Your items changed; nothing was done.", host.run("give Steve DIAMOND", "form Steve 0"));
  }

  @Test
  void anvilWearsOneTierKeepingItsFacing() throws Exception {
    Host host = new Host(dir, false);
    String[] use = {"quit Steve", "join Steve GOOGLE", "set Steve level 1", "give Steve IRON_SWORD",
        "give Steve ENCHANTED_BOOK sharpness=1", "open Steve 1 64 1", "form Steve 1", "form Steve 0|1", "form Steve 0"};
    host.run("join Steve GOOGLE", "block 1 64 1 CHIPPED_ANVIL west");
    String out = "";
    // The loop stops at the first round that prints a block line, and gives up after 200 rounds.
    for (int i = 0; i < 200 && !out.contains("[world] block"); i++) out = host.run(use);
    // A chipped anvil placed facing west becomes damaged and keeps facing west.
    assertTrue(out.endsWith("[world] block 1 64 1 DAMAGED_ANVIL facing WEST\n[world] effect ANVIL_USE at 1 64 1"), out);
    host.run("block 1 64 1 DAMAGED_ANVIL");
    // This loop has no round limit and runs until the damaged anvil wears again, which must leave
    // air and the break effect.
    for (out = ""; !out.contains("[world] block"); ) out = host.run(use);
    assertTrue(out.endsWith("[world] block 1 64 1 AIR\n[world] effect ANVIL_BREAK at 1 64 1"), out);
    host.run("block 1 64 1 ANVIL");
    // Creative mode replaces the level line, and in 50 rounds the output must end with only the
    // use effect, never a block change.
    use[2] = "set Steve gamemode creative";
    for (int i = 0; i < 50; i++) assertTrue(host.run(use).endsWith("closed ANVIL\n[world] effect ANVIL_USE at 1 64 1"));
  }

  @Test
  void alwaysModeOffersTheNormalScreenAsAToggle() throws Exception {
    // String.replace swaps every "mode: ask" in config.yml, and the startup test shows that this
    // text is anvil.mode's default.
    Host host = Host.configured(dir, "mode: ask", "mode: always");
    host.run("join Steve UWP", "block 1 64 1 ANVIL", "give Steve IRON_SWORD");
    // In always mode the choice form is skipped: the combine form opens at once with a toggle in
    // field 0, which moves the dropdowns to fields 1 and 2.
    assertTrue(host.run("open Steve 1 64 1").endsWith("form custom: Anvil\n[Steve]   0: toggle Open the normal screen instead\n"
        + "[Steve]   1: dropdown First item {0=Iron Sword}\n[Steve]   2: dropdown Second item {0=Iron Sword}"));
    // A true toggle opens the normal screen, whatever the dropdowns hold.
    assertEquals("[Steve] opened ANVIL", host.run("form Steve true|0|0"));
  }

  @Test
  void smithingUpgradesAndAwardsTheRecipe() throws Exception {
    Host host = new Host(dir, false);
    host.run("join Steve IOS", "block 2 64 2 SMITHING_TABLE", "give Steve NETHERITE_UPGRADE_SMITHING_TEMPLATE",
        "give Steve NETHERITE_INGOT 2", "give Steve DIAMOND_PICKAXE efficiency=5 name=Digger", "open Steve 2 64 2");
    // The renamed pickaxe is listed by its custom name, and the stack of two ingots as "x2".
    assertTrue(host.run("form Steve 1").endsWith("0: dropdown Template {0=Netherite Upgrade Smithing Template, "
        + "1=Netherite Ingot x2, 2=Digger}\n[Steve]   1: dropdown Base item {0=Netherite Upgrade Smithing Template, "
        + "1=Netherite Ingot x2, 2=Digger}\n[Steve]   2: dropdown Addition {0=Netherite Upgrade Smithing Template, "
        + "1=Netherite Ingot x2, 2=Digger}"));
    // Template 0, base 2 and addition 1 are previewed, and smithing costs no levels.
    assertTrue(host.run("form Steve 0|2|1").contains("Result: Digger at no level cost."));
    // The confirm is shown opening and closing a smithing view, adding a craft statistic,
    // reporting the recipe crafted from the three inputs and unlocking it, then leaves one ingot
    // and a netherite pickaxe that keeps its enchantment and name.
    assertEquals("[Steve] opened SMITHING\n[Steve] closed SMITHING\n[Steve] statistic CRAFT_ITEM NETHERITE_PICKAXE +1\n"
        + "[Steve] recipe crafted minecraft:netherite_pickaxe_smithing from [NETHERITE_UPGRADE_SMITHING_TEMPLATE, "
        + "DIAMOND_PICKAXE EFFICIENCY=5 name=Digger, NETHERITE_INGOT x2]\n"
        + "[Steve] recipe unlocked minecraft:netherite_pickaxe_smithing\n[world] effect SMITHING_TABLE_USE at 2 64 2\n"
        + "[Steve] slot 0: NETHERITE_PICKAXE EFFICIENCY=5 name=Digger\n[Steve] slot 1: NETHERITE_INGOT\n"
        + "[Steve] level 0, SURVIVAL", host.run("form Steve 0", "inv Steve"));
  }

  @Test
  void takeConsumesAndWears() {
    assertEquals(1, AnvilTake.consumed(true, 1, 5, 3));
    assertEquals(0, AnvilTake.consumed(true, 0, 0, 0));
    // Worked cases: false,1,64,3 gives 3 and false,1,2,3 gives 2, the smaller of the last two
    // arguments; a 0 as the second or fourth argument gives back the full 64.
    assertEquals(3, AnvilTake.consumed(false, 1, 64, 3));
    assertEquals(2, AnvilTake.consumed(false, 1, 2, 3));
    assertEquals(64, AnvilTake.consumed(false, 0, 64, 3));
    assertEquals(64, AnvilTake.consumed(false, 1, 64, 0));
    // Each wear step moves one tier, from anvil to chipped, chipped to damaged and damaged to air;
    // any other material comes back unchanged.
    assertEquals(Material.CHIPPED_ANVIL, AnvilTake.damaged(Material.ANVIL));
    assertEquals(Material.DAMAGED_ANVIL, AnvilTake.damaged(Material.CHIPPED_ANVIL));
    assertEquals(Material.AIR, AnvilTake.damaged(Material.DAMAGED_ANVIL));
    assertEquals(Material.STONE, AnvilTake.damaged(Material.STONE));
  }
}
