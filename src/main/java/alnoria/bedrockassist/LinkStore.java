/*
 * Holds at most MAX links, newest first, each expiring TTL_MS after it was last seen; both public
 * operations are synchronized.
 */
package alnoria.bedrockassist;

import java.net.URI;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/** Per-player ring of recently received links; add() returns true when a hint should be sent. */
final class LinkStore {
  static final int MAX = 10;
  static final long TTL_MS = 10 * 60_000L;
  /**
   * A hint goes out at most once per 30 seconds.
   */
  static final long HINT_MS = 30_000L;
  private record Entry(LinkExtractor.Link link, long at) {}
  private final Deque<Entry> links = new ArrayDeque<>();
  /**
   * Half of Long.MIN_VALUE keeps now minus lastHint from overflowing, so the first new link always
   * hints.
   */
  private long lastHint = Long.MIN_VALUE / 2;

  synchronized boolean add(LinkExtractor.Link link, long now) {
    purge(now);
    // A repeated URL moves to the front with a fresh time and never triggers a hint.
    boolean known = links.removeIf(e -> e.link().url().equals(link.url()));
    links.addFirst(new Entry(link, now));
    while (links.size() > MAX) links.removeLast();
    if (!known && now - lastHint >= HINT_MS) {
      lastHint = now;
      return true;
    }
    return false;
  }

  synchronized List<LinkExtractor.Link> recent(long now) {
    purge(now);
    return links.stream().map(Entry::link).toList();
  }

  private void purge(long now) {
    // Entries older than 600000 ms are removed lazily on each add or recent call.
    links.removeIf(e -> now - e.at() > TTL_MS);
  }

  static boolean allowed(String url, List<String> domains) {
    // An empty domain list allows every URL.
    if (domains.isEmpty()) return true;
    String host;
    try {
      host = URI.create(url).getHost();
    } catch (IllegalArgumentException e) {
      return false;
    }
    // A URL with no host, or one that does not parse, is rejected.
    if (host == null) return false;
    String h = host.toLowerCase(Locale.ROOT);
    return domains.stream()
        .map(d -> d.toLowerCase(Locale.ROOT))
        .anyMatch(d -> h.equals(d) || h.endsWith("." + d));
  }
}
