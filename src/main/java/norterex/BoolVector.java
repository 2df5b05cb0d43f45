package norterex;

/**
 * Read side of the modification flags of one file.
 */
public abstract class BoolVector {
  /**
   * Each flag is read on its own, and this type has no setters.
   */
  public abstract boolean isMissing();

  public abstract boolean isContentModified();

  public abstract boolean isContentChangedFlag();

  public abstract boolean isModeChanged();

  public abstract boolean isTypeChanged();

  public abstract boolean isSizeChanged();

  public abstract boolean isEqualOurs();

  public abstract boolean isEqualTheirs();
}
