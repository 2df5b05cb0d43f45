/*
 * Compares labels character by character, ignoring case, but treats a run of digits in both names
 * as one number. For example, "file9" sorts before "file10", and the reverse holds with
 * numbersReversed. Only numeric comparisons are reversed; letters keep ascending order.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders tree items by their label regardless of case, runs of digits by their value; with
 * numbersReversed higher numbers come first (v10 before v9).
 */
public final class NameComparator implements Comparator<TreeItem> {
  private final boolean numbersReversed;

  public NameComparator(boolean numbersReversed) {
    this.numbersReversed = numbersReversed;
  }

  @Override
  public int compare(TreeItem o1, TreeItem o2) {
    return compareNames(o1.getLabel(), o2.getLabel());
  }

  int compareNames(String a, String b) {
    int i = 0;
    int j = 0;
    while (i < a.length() && j < b.length()) {
      final char ca = a.charAt(i);
      final char cb = b.charAt(j);
      if (Character.isDigit(ca) && Character.isDigit(cb)) {
        int ei = i;
        while (ei < a.length() && Character.isDigit(a.charAt(ei))) {
          ei++;
        }
        int ej = j;
        while (ej < b.length() && Character.isDigit(b.charAt(ej))) {
          ej++;
        }
        // BigInteger handles digit runs of any length without overflow; "007" and "7" compare
        // equal, and the scan continues after both runs.
        final int cmp = new java.math.BigInteger(a.substring(i, ei)).compareTo(new java.math.BigInteger(b.substring(j, ej)));
        if (cmp != 0) {
          return numbersReversed ? -cmp : cmp;
        }
        i = ei;
        j = ej;
        continue;
      }
      final int cmp = Character.compare(Character.toLowerCase(ca), Character.toLowerCase(cb));
      if (cmp != 0) {
        return cmp;
      }
      i++;
      j++;
    }
    // When one name runs out first, it sorts first: "v1" and "v1a" stop with 0 and 1 characters
    // left, giving -1; names that differ only in case return 0.
    return Integer.compare(a.length() - i, b.length() - j);
  }
}
