package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Drops the selected commit from the current branch (rebase); with another verb, the other rewrites of one commit. */
class aII extends RepoAction implements aIU {
  /**
   * Set by prepare and used by arguments, so prepare has to run first.
   */
  @NotNull private String shortId = "";
  // the rebase todo verb that replaces the commit's "pick", and where the rebase starts from the commit
  private final String verb;
  private final String base;

  aII(StatusModel parent) {
    this(parent, "Drop Commit", "drop", "^");
  }

  aII(StatusModel parent, @NotNull String title, @NotNull String verb, @NotNull String base) {
    super(parent, title);
    this.verb = verb;
    this.base = base;
  }

  @Override
  public boolean a(@NotNull ViewMode mode) {
    return mode == ViewMode.history || mode == ViewMode.refs;
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    final String id = read(s.getRepoDir(), "rev-parse", "--short", s.getCommit());
    if (id == null) {
      return false;
    }
    shortId = id.trim();
    // Declining ends the action before any rebase runs.
    return confirm("Rewrite the history from " + shortId + " on?");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String c = s.getCommit();
    if (c == null) {
      return null;
    }
    // the sequence editor turns the commit's "pick" line into the verb
    return git("-c", "sequence.editor=sed -i -e 's/^pick " + shortId + " /" + verb + " " + shortId + " /'", "rebase", "-i", c + base);
  }
}
