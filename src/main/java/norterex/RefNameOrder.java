package norterex;

import java.util.Comparator;

/** Orders refs by their short names, case-insensitively, then exactly. */
public final class RefNameOrder {
  /**
   * Remote and tag flag are ignored, so origin/main and main compare equal.
   */
  public static final Comparator<RefName> DEFAULT =
    Comparator.comparing((RefName ref) -> ref.getShortName(), String.CASE_INSENSITIVE_ORDER).thenComparing(RefName::getShortName);

  private RefNameOrder() {
  }
}
