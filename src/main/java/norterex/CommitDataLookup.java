package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads the data of commits (git show -s) for the copy actions. */
final class CommitDataLookup {
  final @NotNull ObjectLookup lookup;
  final @NotNull RefNameSet refNames;

  CommitDataLookup(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    this.lookup = lookup;
    this.refNames = refNames;
  }

  // the commit formatted with a git pretty format, null when git fails
  @Nullable String format(@NotNull UiContext context, @NotNull String commit, @NotNull String format) {
    // -s leaves out the diff, so only the formatted text is printed. Returns null when Git fails.
    return context.query("Copy", "show", "-s", "--format=" + format, commit);
  }

  // one formatted entry per selected commit, or only the first
  @NotNull String formatSelected(@NotNull UiContext context, @NotNull String format, boolean all) {
    final StringBuilder text = new StringBuilder();
    for (String commit : context.getSelection().getCommits()) {
      final String entry = format(context, commit, format);
      if (entry == null) {
        // The first commit that fails ends the list; entries read before it are kept.
        break;
      }
      // Entries are joined by a single newline, each stripped of surrounding whitespace such as
      // show's trailing newline.
      if (text.length() > 0) {
        text.append('\n');
      }
      text.append(entry.strip());
      // With all false, only the first selected commit is used.
      if (!all) {
        break;
      }
    }
    return text.toString();
  }
}
