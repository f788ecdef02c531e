package alnoria.bedrockassist;

/** Roman numerals for enchantment levels. */
final class Roman {
  private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
  private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

  private Roman() {}

  /** The level as a Roman numeral: 4 gives "IV", 9 gives "IX". */
  static String of(int level) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < VALUES.length; i++)
      for (; level >= VALUES[i]; level -= VALUES[i]) out.append(NUMERALS[i]);
    return out.toString();
  }
}
