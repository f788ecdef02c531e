/*
 * Unit-tests the language helpers: picking a language file for a client locale, formatting lines
 * with fallbacks, and Bedrock.pick's index check.
 */
package alnoria.bedrockassist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class MessagesTest {
  @Test
  void codePicksTheBestFileForALocale() {
    Set<String> files = Set.of("en", "fr", "pt_br");
    // pt-BR finds pt_br despite the dash and case, fr_CA falls back to fr, and de_DE has no file
    // and takes the default passed in.
    assertEquals("pt_br", Messages.code(files, "pt-BR", "en"));
    assertEquals("fr", Messages.code(files, "fr_CA", "en"));
    assertEquals("fr", Messages.code(files, "de_DE", "fr"));
  }

  @Test
  void formatFallsBackOnMissingAndBrokenLines() {
    YamlConfiguration lang = YamlConfiguration.loadConfiguration(new StringReader("a: \"%d levels\"\nb: \"%q\""));
    // A missing key returns the key itself, and a line with an unusable %q comes back unformatted.
    assertEquals("a.b", Messages.format(lang, "a.b"));
    assertEquals("3 levels", Messages.format(lang, "a", 3));
    assertEquals("%q", Messages.format(lang, "b"));
    // Once defaults are set, a line that cannot be formatted with these arguments falls back to
    // the default line.
    lang.setDefaults(YamlConfiguration.loadConfiguration(new StringReader("a: \"%s levels\"\nb: \"B %s\"")));
    assertEquals("x levels", Messages.format(lang, "a", "x"));
    assertEquals("B 1", Messages.format(lang, "b", 1));
  }

  @Test
  void pickRefusesIndexesOffTheList() {
    assertEquals("b", Bedrock.pick(List.of("a", "b"), 1));
    // Indexes 2 and -1 give null instead of throwing.
    assertNull(Bedrock.pick(List.of("a", "b"), 2));
    assertNull(Bedrock.pick(List.of("a", "b"), -1));
  }
}
