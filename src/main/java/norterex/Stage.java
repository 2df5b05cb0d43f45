/*
 * Pairs a merge-stage number with a one-bit mask and a label. The four merge stages have numbers 0
 * to 3 and masks 1, 2, 4 and 8. The four status flags all have number 0 and differ only by masks
 * 16 to 128, so ofNumber maps back to merge stages only, while isSet and hasFlag test any
 * constant's bit in a combined int.
 */
package norterex;

public class Stage {
  public static final Stage FULLY_MERGED = new Stage(0, 1, "fully merged");

  public static final Stage BASE = new Stage(1, 2, "base");

  public static final Stage OURS = new Stage(2, 4, "ours");

  public static final Stage THEIRS = new Stage(3, 8, "theirs");

  /**
   * An alias for the same instance, so identity comparison holds.
   */
  public static final Stage NORMAL = FULLY_MERGED;

  // status flags kept next to the stage bits in an index entry's flags
  public static final Stage IGNORED = new Stage(0, 16, "ignored");

  public static final Stage ADDED = new Stage(0, 32, "added");

  public static final Stage MODIFIED = new Stage(0, 64, "modified");

  public static final Stage DELETED = new Stage(0, 128, "deleted");

  public static Stage ofNumber(int number) throws GitException {
    // Number 0 always resolves to FULLY_MERGED, never to a status flag.
    if (FULLY_MERGED.number == number) {
      return FULLY_MERGED;
    }
    if (BASE.number == number) {
      return BASE;
    }
    if (OURS.number == number) {
      return OURS;
    }
    if (THEIRS.number == number) {
      return THEIRS;
    }

    throw new GitException("Invalid file stage " + number);
  }

  public static boolean isSet(int stages, Stage stage) {
    // For example, stages 6 has OURS set, since 6 & 4 is 4, but not THEIRS, since 6 & 8 is 0.
    return (stages & stage.mask) == stage.mask;
  }

  public static boolean hasFlag(int flags, Stage flag) {
    // Performs exactly the same bit test as isSet.
    return isSet(flags, flag);
  }

  private final int number;
  private final int mask;
  private final String label;

  private Stage(int number, int mask, String label) {
    this.number = number;
    this.mask = mask;
    this.label = label;
  }

  @Override
  public String toString() {
    // Gives, for example, "[Stage ours: 2]". The status flags all show number 0, as in "[Stage
    // added: 0]".
    StringBuilder sb = new StringBuilder();
    sb.append("[Stage ");
    sb.append(this.label);
    sb.append(": ");
    sb.append(this.number);
    sb.append("]");
    return sb.toString();
  }

  public int getNumber() {
    return this.number;
  }

  public int getMask() {
    return this.mask;
  }

  public String getLabel() {
    return this.label;
  }

}
