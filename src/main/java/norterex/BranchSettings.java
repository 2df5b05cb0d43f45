package norterex;

import org.jetbrains.annotations.NotNull;

/** The settings of branches: how their web links are found. */
public final class BranchSettings {
  /**
   * Read once per instance from a system property that may be unset, giving null.
   */
  private final LinkLookup lookup = new LinkLookup(System.getProperty("norterex.branch.link"));

  public @NotNull LinkLookup getLookup() {
    return lookup;
  }
}
