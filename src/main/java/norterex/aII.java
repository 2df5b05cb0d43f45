package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Drops the selected commit from the current branch (rebase). */
final class aII extends RepoAction implements aIU {
  @NotNull private String shortId = "";

  aII(StatusModel parent) {
    super(parent, "Drop Commit");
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
    return confirm("Rewrite the history from " + shortId + " on?");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String c = s.getCommit();
    if (c == null) {
      return null;
    }
    // the sequence editor turns the commit's "pick" line into "drop"
    return git("-c", "sequence.editor=sed -i -e 's/^pick " + shortId + " /drop " + shortId + " /'", "rebase", "-i", c + "^");
  }
}
