/*
 * Tests how links reach Bedrock players: links from chat or from chat packets are stored for each
 * player, a chat hint is posted at most once every 30 seconds, and /bedrockassist links lists
 * them, offering a copy field or a QR map. The unit tests pin LinkExtractor.extract, LinkStore's
 * expiry, ten-link limit and domain filter, and QrMap's refusal of text that is too long.
 */
package alnoria.bedrockassist;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Links from chat and chat packets, the link window and the QR map, and the rules they rest on. */
class LinksTest {
  @TempDir File dir;

  @Test
  void chatLinksAreKeptForBedrockPlayersOfTheAllowedDomains() throws Exception {
    // With domains set to [a.example], only a.example and its subdomains are kept.
    Host host = Host.configured(dir, "domains: []", "domains: [a.example]");
    host.run("join Steve GOOGLE", "join Alex java");
    // b.example is dropped, and the trailing comma and full stop are not part of the stored links.
    String chat = host.run("chat Alex see https://www.a.example/x, https://b.example/y and https://a.example.");
    // Only Steve gets the hint, not Alex, the java player who posted.
    assertTrue(chat.endsWith("[Steve] A link was posted in chat: open it with /bedrockassist links."), chat);
    // A link posted soon after is stored but posts no new hint, since the store spaces hints 30
    // seconds apart.
    assertFalse(host.run("chat Alex also https://a.example/z").contains("A link was posted"));
    // Links are listed newest first.
    assertTrue(host.run("cmd Steve bedrockassist links").endsWith("[Steve]   0: [https://a.example/z]\n"
        + "[Steve]   1: [https://a.example]\n[Steve]   2: [https://www.a.example/x]"));
  }

  @Test
  void chatPacketLinksAreKeptButNotOverlays() throws Exception {
    Host host = new Host(dir, true);
    host.run("join Steve IOS", "join Alex java");
    // The click link is stored under its label "our site", and the bare links from tell, say and
    // chat are kept, but the action bar link, sent as an overlay, is not.
    host.run("tell Steve Visit <click:open_url:'https://a.example/p'>our site</click> or https://b.example.",
        "actionbar Steve https://bar.example", "say look https://say.example", "chat Alex https://chat.example");
    // No domains are configured here, and an empty list allows every link; liens opens the same
    // tool.
    assertTrue(host.run("cmd Steve bedrockassist liens").endsWith("[Steve]   0: [https://chat.example]\n"
        + "[Steve]   1: [https://say.example]\n[Steve]   2: [https://b.example]\n[Steve]   3: [our site]"));
  }

  @Test
  void linkWindowCopiesOnDesktopAndGivesAQrMapOnMobile() throws Exception {
    Host host = new Host(dir, false);
    host.run("join Steve GOOGLE", "join Win WIN32", "join Alex java");
    assertEquals("[Steve] No recent links.", host.run("cmd Steve bedrockassist links"));
    // 2304 stones make 36 stacks of 64, so Steve's inventory is full and the map must be dropped
    // at his position.
    host.run("chat Alex https://a.example/qr", "give Steve STONE 2304", "cmd Win bedrockassist links");
    // Win, joined as WIN32, gets the link in an input field to copy.
    assertEquals("[Win] form custom: Recent links\n[Win]   0: input Copy the link placeholder '' default "
        + "'https://a.example/qr'", host.run("form Win 0"));
    host.run("cmd Steve bedrockassist links");
    // Steve instead gets the link in colour and a button to take a map.
    assertTrue(host.run("form Steve 0").contains("§bhttps://a.example/qr\n[Steve]   \n[Steve]   §rOr take a map"));
    // Answer 0 creates map 0, named after the link.
    assertEquals("[world] dropped FILLED_MAP map=0 name=QR: https://a.example/qr at 0 64 0\n"
        + "[Steve] The QR map is in your inventory.", host.run("form Steve 0"));
    File png = new File(dir, "qr.png");
    host.run("map Steve 0 " + png);
    BufferedImage image = ImageIO.read(png);
    boolean[] dark = new boolean[QrMap.SIZE * QrMap.SIZE];
    // Pixel i lies at column i % SIZE and row i / SIZE, and counts as dark when its RGB is 0; the
    // rendered map must match QrMap.pixels for the same link.
    for (int i = 0; i < dark.length; i++) dark[i] = (image.getRGB(i % QrMap.SIZE, i / QrMap.SIZE) & 0xFFFFFF) == 0;
    assertArrayEquals(QrMap.pixels("https://a.example/qr"), dark);
  }

  @Test
  void extractFindsClickAndBareLinksInOrder() {
    Component message = Component.translatable("chat", Component.text("see https://arg.example)."))
        .append(Component.text("docs").clickEvent(ClickEvent.openUrl("https://d.example")))
        .append(Component.text(" https://d.example https://e.example/a?b=1!"))
        .append(Component.text("copy").clickEvent(ClickEvent.copyToClipboard("https://c.example")));
    // Links inside translatable arguments are found, and the trailing ")." and "!" are cut off;
    // the bare d.example is not repeated after its click link, and the copy-to-clipboard link is
    // ignored.
    assertEquals(List.of(new LinkExtractor.Link("https://arg.example", "https://arg.example"),
        new LinkExtractor.Link("https://d.example", "docs"),
        new LinkExtractor.Link("https://e.example/a?b=1", "https://e.example/a?b=1")), LinkExtractor.extract(message));
  }

  @Test
  void storeKeepsTenRecentLinksAndSpacesHints() {
    LinkStore store = new LinkStore();
    // add returns true when a hint should be sent: at 0, not at 29999, and again at 30000, exactly
    // 30 seconds later.
    assertTrue(store.add(new LinkExtractor.Link("https://0.example", "a"), 0));
    assertFalse(store.add(new LinkExtractor.Link("https://1.example", "b"), 29_999));
    assertTrue(store.add(new LinkExtractor.Link("https://2.example", "c"), 30_000));
    // Adding a URL that is already stored returns false, even 40 seconds after the last hint, and
    // replaces its label.
    assertFalse(store.add(new LinkExtractor.Link("https://0.example", "again"), 70_000));
    assertEquals("again", store.recent(70_000).get(0).label());
    // At 29999 + TTL_MS all three links survive, so an age equal to TTL_MS still counts; one
    // millisecond later the link added at 29999 is gone.
    assertEquals(3, store.recent(29_999 + LinkStore.TTL_MS).size());
    assertEquals(2, store.recent(30_000 + LinkStore.TTL_MS).size());
    for (int i = 3; i < 15; i++) store.add(new LinkExtractor.Link("https://" + i + ".example", ""), 80_000);
    // Twelve more links added at once leave only the ten newest, newest first.
    assertEquals(10, store.recent(80_000).size());
    assertEquals("https://14.example", store.recent(80_000).get(0).url());
  }

  @Test
  void allowedMatchesHostsAndSubdomains() {
    List<String> domains = List.of("A.example");
    // Matching ignores case and allows subdomains at any depth, but nota.example does not match; a
    // URL with a space or a mailto: URL fails, yet an empty list allows anything.
    assertTrue(LinkStore.allowed("https://x.y.a.example/p", domains));
    assertFalse(LinkStore.allowed("https://nota.example", domains));
    assertFalse(LinkStore.allowed("https://a b.example", domains));
    assertFalse(LinkStore.allowed("mailto:x@a.example", domains));
    assertTrue(LinkStore.allowed("https://a b.example", List.of()));
  }

  @Test
  void pixelsRefuseAUrlTooLong() {
    // A URL of over 3000 characters gives null instead of a QR image.
    assertNull(QrMap.pixels("https://a.example/" + "x".repeat(3000)));
  }
}
