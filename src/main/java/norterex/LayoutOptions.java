package norterex;

/** Options of the working tree scan of a model; whether ignored files are listed. */
public final class LayoutOptions {
  private final boolean showIgnored;

  /**
   * Immutable, so a different setting needs a new instance.
   */
  public LayoutOptions(boolean showIgnored) {
    this.showIgnored = showIgnored;
  }

  public boolean isShowIgnored() {
    return showIgnored;
  }
}
