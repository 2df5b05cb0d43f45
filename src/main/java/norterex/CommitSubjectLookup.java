package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads the subject of commits and the pull-request number a merge subject names. */
final class CommitSubjectLookup {
  /**
   * Examples: "Merge pull request #42" gives 42, as do "PR 42" and "!42", all through group 1; a
   * bare "#42" gives 42 through group 2. The first match in the subject counts.
   */
  private static final java.util.regex.Pattern PULL_REQUEST = java.util.regex.Pattern.compile("(?:[Pp]ull [Rr]equest|PR|!)\\s*#?(\\d+)|#(\\d+)");

  final @NotNull CommitDataLookup data;

  CommitSubjectLookup(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    this.data = new CommitDataLookup(lookup, refNames);
  }

  @Nullable String subject(@NotNull UiContext context) {
    final String commit = context.getSelection().getCommit();
    final String subject = commit != null ? data.format(context, commit, "%s") : null;
    // Without a selected commit, or when format gives null, the result is null.
    return subject != null ? subject.strip() : null;
  }

  // the pull-request number the subject names, null when none
  static @Nullable String pullRequestNumber(@Nullable String subject) {
    if (subject == null) {
      return null;
    }
    final java.util.regex.Matcher matcher = PULL_REQUEST.matcher(subject);
    if (!matcher.find()) {
      return null;
    }
    // Only one of the two groups is set in a match.
    return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
  }
}
