package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The web link of a branch: the issue its name names, in the pattern of the setting (system property norterex.branch.link, {issue} replaced). */
public final class LinkLookup {
  /**
   * A key like ABC-12 or a bare number; the leftmost match wins, so a digit earlier in the branch
   * name is taken as the issue.
   */
  private static final java.util.regex.Pattern ISSUE = java.util.regex.Pattern.compile("[A-Z][A-Z0-9]+-\\d+|\\d+");

  private final @Nullable String pattern;

  public LinkLookup(@Nullable String pattern) {
    this.pattern = pattern;
  }

  // null when no pattern is set or the name names no issue
  public @Nullable String lookup(@NotNull String branch) {
    if (pattern == null) {
      return null;
    }
    final java.util.regex.Matcher matcher = ISSUE.matcher(branch);
    // Every {issue} in the pattern is replaced.
    return matcher.find() ? pattern.replace("{issue}", matcher.group()) : null;
  }
}
