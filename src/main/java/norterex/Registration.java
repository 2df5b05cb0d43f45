package norterex;

import org.jetbrains.annotations.Nullable;

/** How the licence registration dialog of the start is opened again from the menu; the launcher sets it. */
public final class Registration {
  /**
   * Null until the launcher sets it; while null, open() does nothing.
   */
  @Nullable private Runnable opener;

  public void setOpener(@Nullable Runnable opener) {
    this.opener = opener;
  }

  public boolean isAvailable() {
    return opener != null;
  }

  public void open() {
    if (opener != null) {
      opener.run();
    }
  }
}
