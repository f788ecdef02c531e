package alnoria.bedrockassist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.Console;

/** The stand-in server's console, driven line by line as a user would. */
final class Host {
  private final List<String> out = new ArrayList<>();
  private final Console console;

  Host(File folder, boolean packetEvents) throws Exception {
    console = new Console(folder, packetEvents, out::add);
  }

  /** Runs the lines and returns what they printed, one line per output line. */
  String run(String... lines) {
    int from = out.size();
    for (String line : lines) console.line(line);
    return String.join("\n", out.subList(from, out.size()));
  }

  /** Everything printed since the start. */
  String all() {
    return String.join("\n", out);
  }
}
