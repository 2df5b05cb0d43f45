package norterex;

import org.jetbrains.annotations.NotNull;

/** The repository a window action works in, for the settings it reads. */
public final class ActionScope {
  private final HeadInfo head;

  public ActionScope(@NotNull HeadInfo head) {
    this.head = head;
  }

  // the feature settings from the repository's config as it is now
  public @NotNull FeatureSettings getSettings() {
    // Built anew on every call, so a config change shows on the next call.
    return new FeatureSettings(head.getRepo().getConfig());
  }
}
