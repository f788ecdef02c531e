/*
 * Checks that device players get a trade form for villagers, that picking a trade opens the
 * merchant screen with only that trade, that other clicks keep the server's own behaviour, and
 * that all offers come back when the trade ends by closing, death, reload or stop.
 */
package alnoria.bedrockassist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Villager trade forms, and the rule they rest on. */
class VillagerTest {
  /**
   * The expected trades output; %d is the number of bread trades used, filled in by formatted,
   * while the diamond trade stays used up and the sword trade partly used.
   */
  private static final String OFFERS =
      "[world] villager v offers:\n[world]   0: EMERALD x2 -> BREAD (%d/12)\n"
          + "[world]   1: WHEAT x20 + EMERALD -> DIAMOND (12/12)\n[world]   2: EMERALD -> IRON_SWORD (3/5)";
  @TempDir File dir;

  private Host host(String... lines) throws Exception {
    Host host = new Host(dir, false);
    // Offers are written as cost>result, "+" for a second cost and "@" for uses/max; Steve starts
    // with 10 emeralds.
    host.run("join Steve GOOGLE", "join Win WIN32", "join Alex java", "give Steve EMERALD 10",
        "villager v EMERALD:2>BREAD WHEAT:20+EMERALD>DIAMOND@12/12 EMERALD>IRON_SWORD@3/5");
    host.run(lines);
    return host;
  }

  @Test
  void mobilePlayersPickATradeFromAForm() throws Exception {
    Host host = host();
    // The form shows remaining uses rather than used ones: 3 of 5 used shows as 2/5, and a fully
    // used trade shows as sold out.
    assertEquals("[Steve] form simple: Trades\n[Steve]   0: [Emerald x2 → Bread (12/12)]\n"
        + "[Steve]   1: [Wheat x20 + Emerald → Diamond (sold out)]\n[Steve]   2: [Emerald → Iron Sword (2/5)]",
        host.run("use Steve v"));
    // Choosing trade 0 opens the merchant with only that offer.
    assertEquals("[Steve] opened MERCHANT\n[Steve]   0: EMERALD x2 -> BREAD (0/12)", host.run("form Steve 0"));
    assertEquals("[Steve] traded EMERALD x2 -> BREAD (1/12)", host.run("trade Steve 0"));
    // Closing brings all three offers back, keeping the one use of the bread trade.
    assertEquals("[Steve] closed MERCHANT\n" + OFFERS.formatted(1), host.run("close Steve", "trades v"));
    // The limit of 5 skips the form's four lines and keeps only the reply to choosing the sold-out
    // trade.
    assertEquals("[Steve] This trade is sold out.", host.run("use Steve v", "form Steve 1").split("\n", 5)[4]);
    assertTrue(host.run("use Win v").startsWith("[Win] opened MERCHANT"));
    // While Win trades, Steve is told the villager is busy.
    assertEquals("[Steve] This villager is busy.", host.run("use Steve v"));
    // Alex's first click prints nothing while Win trades; after Win closes, Alex's click opens the
    // merchant.
    assertTrue(host.run("use Alex v", "close Win", "use Alex v").startsWith("[Win] closed MERCHANT\n[Alex] opened"));
    host.run("close Alex", "use Steve v", "villager v EMERALD>BREAD");
    // The offers changed while the form was open, and trade 2 no longer exists, so the answer does
    // nothing.
    assertEquals("", host.run("form Steve 2"));
  }

  @Test
  void otherClicksAreLeftToTheServer() throws Exception {
    Host host = host("villager tired sleeping EMERALD>BREAD", "villager none");
    // A sleeping villager and one with no offers give no form and no output.
    assertEquals("", host.run("use Steve tired", "use Steve none"));
    host.run("set Steve sneaking true");
    // Sneaking, holding a name tag and holding a spawn egg each open the normal screen instead of
    // the form.
    assertTrue(host.run("use Steve v", "close Steve").startsWith("[Steve] opened MERCHANT"));
    host.run("set Steve sneaking false", "give Steve NAME_TAG", "hold Steve 1");
    assertTrue(host.run("use Steve v", "close Steve").startsWith("[Steve] opened MERCHANT"));
    host.run("give Steve VILLAGER_SPAWN_EGG", "hold Steve 2");
    assertTrue(host.run("use Steve v", "close Steve").startsWith("[Steve] opened MERCHANT"));

    Host.edit(dir, "mode: mobile", "mode: all");
    host.run("console bedrockassist reload");
    // In mode all, the WIN32 player gets the form too.
    assertTrue(host.run("use Win v").startsWith("[Win] form simple: Trades"));
  }

  @Test
  void offersComeBackWhenTheTradeEnds() throws Exception {
    Host host = host("use Steve v", "form Steve 0");
    // The villager dies while the trade is open, and its offers come back with no uses recorded.
    assertTrue(host.run("hurt v 30").endsWith("died"));
    assertEquals(OFFERS.formatted(0), host.run("trades v"));
    host = host("use Steve v", "form Steve 2");
    // A reload closes the open merchant and restores the offers.
    assertEquals("[console] BedrockAssist configuration reloaded.\n[Steve] closed MERCHANT\n" + OFFERS.formatted(0), host.run("console bedrockassist reload", "trades v"));
    // Stopping the server also puts the offers back.
    host = host("use Steve v", "form Steve 0", "stop");
    assertEquals(OFFERS.formatted(0), host.run("trades v"));
  }

  @Test
  void mergeKeepsRecipesGainedMeanwhile() {
    // The first list's order is kept and the entries found only in the second are added after it,
    // with no second B; an empty second list leaves the first unchanged.
    assertEquals(List.of("A", "B", "C", "D"), TradeMerge.merge(List.of("A", "B", "C"), List.of("B", "D")));
    assertEquals(List.of("A", "B"), TradeMerge.merge(List.of("A", "B"), List.of()));
  }
}
