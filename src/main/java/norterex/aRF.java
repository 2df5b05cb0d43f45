package norterex;

import org.jetbrains.annotations.NotNull;

/** Rebases the current branch onto the selected commit; with `autosquash` the fixup and squash commits are melted into their targets. */
public class aRF extends CommandJob {
  public aRF(boolean autosquash, @NotNull aVN policy, @NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection, autosquash ? "Rebase (Autosquash)" : "Rebase", CommandJob.Needs.REVISION, "Rebase the current branch onto {rev}?", null,
          autosquash ? new String[] {"rebase", "-i", "--autosquash", "{rev}"} : new String[] {"rebase", "{rev}"});
  }
}
