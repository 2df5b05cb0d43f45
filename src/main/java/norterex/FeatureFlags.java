package norterex;

/** Program switches read once from system properties (norterex.*). */
public final class FeatureFlags {
  // the branches tree shows the refs of tools (refs/notes, refs/stash ...) under Meta Refs
  public static final boolean showMetaRefs = Boolean.getBoolean("norterex.branches.showMetaRefs");

  // the pull-request item goes into the menus under its own id (norterex.pullRequestAction)
  public static final boolean PULL_REQUEST_ACTION = Boolean.getBoolean("norterex.pullRequestAction");

  /**
   * The flags are read when the class loads. Boolean.getBoolean is true only for the text "true",
   * case ignored.
   */
  private FeatureFlags() {
  }
}
