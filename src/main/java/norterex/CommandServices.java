package norterex;

import org.jetbrains.annotations.NotNull;

/** The command services of the repository windows. */
public final class CommandServices {
  /**
   * The same instance is returned on every call of a_2.
   */
  private final QF releaser = new QF();

  /** Where a window's triggers are released. */
  @NotNull
  public QF a_2() {
    return releaser;
  }
}
