/*
 * Collects URLs from an Adventure component tree: the values of open-URL click events, labelled by
 * the component's plain text, and bare http or https matches in text content. The walk is
 * depth-first, covering the node itself, then its translation arguments, then its children, and
 * the first occurrence of each URL wins. Click values are read by reflection so that both the
 * value() and the payload().value() forms of ClickEvent work.
 */
package alnoria.bedrockassist;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.TranslatableComponent;
import net.kyori.adventure.text.TranslationArgument;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/** Pulls clickable link URLs (and visible bare URLs) out of a chat message. */
final class LinkExtractor {
  /**
   * label is the visible button text; it equals url when no text is shown.
   */
  record Link(String url, String label) {}

  /**
   * A match stops at whitespace, angle brackets or a double quote; the scheme is case-insensitive.
   */
  private static final Pattern URL = Pattern.compile("https?://[^\\s<>\"]+", Pattern.CASE_INSENSITIVE);
  /**
   * The action constant, taken from a sample click event, is compared by identity in walk.
   */
  private static final ClickEvent.Action OPEN_URL =
      ClickEvent.openUrl("https://example.org").action();

  private LinkExtractor() {}

  // ClickEvent.value() or payload().value(), whichever the running server ships.
  private static final Method VALUE = method(ClickEvent.class.getName(), "value");
  /**
   * PAYLOAD and TEXT_VALUE are looked up only when value() is absent.
   */
  private static final Method PAYLOAD =
      VALUE == null ? method(ClickEvent.class.getName(), "payload") : null;
  private static final Method TEXT_VALUE =
      VALUE == null ? method("net.kyori.adventure.text.event.ClickEvent$Payload$Text", "value") : null;

  /**
   * Yields null instead of throwing when the class or method cannot be found.
   */
  private static Method method(String type, String name) {
    try {
      return Class.forName(type).getMethod(name);
    } catch (ReflectiveOperationException | LinkageError e) {
      return null;
    }
  }

  private static String url(ClickEvent click) {
    try {
      // Any reflective or runtime failure, including when neither path resolved, yields null, and
      // walk then skips that click event.
      return (String) (VALUE != null ? VALUE.invoke(click) : TEXT_VALUE.invoke(PAYLOAD.invoke(click)));
    } catch (ReflectiveOperationException | RuntimeException e) {
      return null;
    }
  }

  /** First occurrence per URL, in document order. */
  static List<Link> extract(Component message) {
    Map<String, Link> out = new LinkedHashMap<>();
    walk(message, out);
    return new ArrayList<>(out.values());
  }

  private static void walk(Component c, Map<String, Link> out) {
    ClickEvent click = c.clickEvent();
    if (click != null && click.action() == OPEN_URL) {
      String url = url(click);
      if (url != null) {
        String label =
            PlainTextComponentSerializer.plainText().serialize(c).strip();
        // putIfAbsent keeps the earliest label for a URL, and an empty label falls back to the URL
        // itself.
        out.putIfAbsent(url, new Link(url, label.isEmpty() ? url : label));
      }
    }
    if (c instanceof TextComponent t) {
      var m = URL.matcher(t.content());
      while (m.find()) {
        String url = m.group().replaceAll("[.,;:!?)\\]]+$", "");
        out.putIfAbsent(url, new Link(url, url));
      }
    }
    if (c instanceof TranslatableComponent translatable)
      for (TranslationArgument arg : translatable.arguments()) walk(arg.asComponent(), out);
    for (Component child : c.children()) walk(child, out);
  }
}
