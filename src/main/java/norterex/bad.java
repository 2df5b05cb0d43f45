package norterex;

import org.jetbrains.annotations.NotNull;

/** Merges the selected ref into the current branch with the repository's fast-forward option. */
public class bad extends aRL {
  public bad(@NotNull baq merge, @NotNull bEY context, @NotNull bAc<oF> options, @NotNull bsb questions, @NotNull bsc texts, @NotNull aSq repo, @NotNull aSp selection) {
    // false and options go to MergeJob; questions and texts are not kept.
    super(new MergeJob(merge, repo, selection, false, options), context);
  }
}
