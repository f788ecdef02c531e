package alnoria.bedrockassist;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.Console;

/** The stand-in server's console, driven line by line as a user would. */
final class Host {
  private final List<String> out = new ArrayList<>();
  private final Console console;

  Host(File folder, boolean packetEvents) throws Exception {
    // Every printed line is appended to out, so run can return just the lines one call printed.
    console = new Console(folder, packetEvents, out::add);
  }

  /** A server started once to save its configuration, which then has {@code from} replaced by {@code to}. */
  static Host configured(File folder, String from, String to) throws Exception {
    // The first start writes config.yml, which the edit needs to exist.
    new Host(folder, false).run("stop");
    edit(folder, from, to);
    return new Host(folder, false);
  }

  /** Replaces {@code from} by {@code to} in the saved config.yml. */
  static void edit(File folder, String from, String to) throws IOException {
    Path config = folder.toPath().resolve("plugins/BedrockAssist/config.yml");
    // A plain text replace: every match changes, and a missing from leaves the file as it was.
    Files.writeString(config, Files.readString(config).replace(from, to));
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
