package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tag group: the tags matching a glob (`*` once, like `release-*`) are shown in the group, each
 * under the part the star matched.
 */
public final class GroupingRules {
  @NotNull private final String groupName;
  @NotNull private final String pattern;
  private final GlobPredicate glob;

  public GroupingRules(@NotNull String groupName, @NotNull String pattern) {
    this.groupName = groupName;
    this.pattern = pattern;
    this.glob = new GlobPredicate(pattern);
  }

  boolean matches(@NotNull RefName refName) {
    return glob.test(refName.getShortName());
  }

  @Nullable
  public String getGroupName() {
    return groupName;
  }

  // the part of the tag name the star matched; null without a star or for an empty part
  @Nullable
  public String getClassifier(@NotNull RefName refName) {
    // Only the first star counts; the name's first star characters are taken to be the pattern's
    // prefix.
    final int star = pattern.indexOf('*');
    final String name = refName.getShortName();
    if (star < 0 || !matches(refName)) {
      return null;
    }
    // tail is what follows the star: release-* and release-1.2 give star 8 and tail 0, so the part
    // is 1.2.
    final int tail = pattern.length() - star - 1;
    final String part = name.substring(star, name.length() - tail);
    return part.isEmpty() ? null : part;
  }
}
