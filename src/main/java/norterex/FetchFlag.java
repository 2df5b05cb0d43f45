package norterex;

import org.jetbrains.annotations.NotNull;

/** Git config flags that decide what a fetch or pull does. */
public enum FetchFlag {
  // pull also updates the submodules (submodule.recurse)
  UPDATE_SUBMODULES("submodule", "recurse", false),
  // fetch drops remote-tracking branches whose branch is gone (fetch.prune)
  FETCH_OPTION("fetch", "prune", false);

  final String section;
  final String name;
  final boolean defaultValue;

  /**
   * section and name form the key section.name: for example, "fetch" and "prune" give fetch.prune.
   */
  FetchFlag(@NotNull String section, @NotNull String name, boolean defaultValue) {
    this.section = section;
    this.name = name;
    this.defaultValue = defaultValue;
  }
}
