package norterex;

import org.jetbrains.annotations.NotNull;

/** Rebases the current branch onto the selected ref or commit. */
public class bbD extends RebaseJob {
  public bbD(@NotNull bAc<oG> options, @NotNull bsb questions, @NotNull bsc texts, @NotNull bGh windowSettings, @NotNull aSq repo, @NotNull aSp selection) {
    // Only repo, selection and options reach RebaseJob; the rest are not kept.
    super(repo, selection, options);
  }
}
