package norterex;

import org.jetbrains.annotations.NotNull;

/** The message editor of the commit a rebase stopped at. */
public final class aYc extends MessageEditor {
  public aYc(@NotNull aSq repo, @NotNull aSp selection) {
    // rebase-merge and rebase-apply are Git's two rebase state directories.
    super(repo, selection, "rebase-merge/message", "rebase-apply/msg", "MERGE_MSG");
  }
}
