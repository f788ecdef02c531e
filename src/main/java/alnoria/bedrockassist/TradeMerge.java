package alnoria.bedrockassist;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges a stripped recipe list back into the villager's full list.
 *
 * <p>
 * Only the single recipe that was installed is dropped; recipes the villager gained meanwhile are kept.
 */
final class TradeMerge {

  private TradeMerge() {}

  /** The original list plus whatever else the villager now holds, minus the one installed recipe. */
  static <T> List<T> merge(final List<T> original, final List<T> reduced) {
    final List<T> out = new ArrayList<>(original);
    // Index 0 of reduced is the installed recipe and is skipped. Example: original [A, B, C],
    // reduced [B, D] gives [A, B, C, D]. An empty reduced list leaves a copy of original.
    out.addAll(reduced.subList(Math.min(1, reduced.size()), reduced.size()));
    return out;
  }
}
