package norterex;

/** The options the stash dialog starts with: keep the index, include untracked files. */
public final class StashSettings {
  /**
   * Both start from the stored settings, false by default; the setters change only this object.
   */
  private boolean keepIndex = Settings2.a("stash.keepIndex", false);
  private boolean includeUntracked = Settings2.a("stash.includeUntracked", false);

  public boolean isKeepIndex() {
    return keepIndex;
  }

  public void setKeepIndex(boolean keepIndex) {
    this.keepIndex = keepIndex;
  }

  public boolean isIncludeUntracked() {
    return includeUntracked;
  }

  public void setIncludeUntracked(boolean includeUntracked) {
    this.includeUntracked = includeUntracked;
  }
}
