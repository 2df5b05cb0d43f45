package norterex;

import org.jetbrains.annotations.NotNull;

/** Deletes the selected remote branch on its remote, asking first when the setting says so. */
public class bdZ extends CommandJob {
  public bdZ(@NotNull aSq repo, @NotNull aSp selection, @NotNull Setting<Boolean> confirm) {
    // The setting is read once, at construction; changing it later does not change this job's
    // question.
    super(repo, selection, "Delete Remote Branch", CommandJob.Needs.REMOTE_REF, confirm.a() ? "Delete {ref} on its remote?" : null, null, new String[] {"push", "--delete", "{remote}", "{remoteBranch}"});
  }
}
