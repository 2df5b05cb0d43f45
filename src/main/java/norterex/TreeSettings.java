package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a tree view keeps while the window is open: its filter and the groups the user expanded. */
final class TreeSettings {
  private final TreeScheme scheme;
  private final FilterConfig filterSettings = new FilterConfig();
  // null until the user expanded or collapsed something: then the scheme decides
  @Nullable private Set<String> expandedGroups;

  TreeSettings(@NotNull TreeScheme scheme) {
    this.scheme = scheme;
  }

  @NotNull
  FilterConfig getFilterSettings() {
    return filterSettings;
  }

  boolean isExpanded(@NotNull String group) {
    // Once the user changed something, any group not in the set is collapsed, whatever the scheme
    // says.
    return expandedGroups != null ? expandedGroups.contains(group) : scheme.expandGroups;
  }

  void setExpanded(@NotNull Set<String> groups) {
    // Copied, so later changes to the caller's set do not reach it.
    expandedGroups = new HashSet<>(groups);
  }
}
