package norterex;

import org.jetbrains.annotations.NotNull;

/** Commits the staged changes (`stagedOnly`), or all changes of tracked files, with a message asked for. */
public class bcf extends CommandJob {
  public bcf(@NotNull aSq repo, @NotNull aSp selection, @NotNull aUR fotProvider, @NotNull Setting<Boolean> ignoreWhitespace,
             @NotNull bsc texts, @NotNull amH commitSettings, boolean stagedOnly) {
    // {name} stands for the text asked with the prompt; -a adds changes of tracked files, never
    // untracked ones.
    super(repo, selection, stagedOnly ? "Commit" : "Commit All", CommandJob.Needs.REPOSITORY, null, "Commit message:",
          stagedOnly ? new String[] {"commit", "-m", "{name}"} : new String[] {"commit", "-a", "-m", "{name}"});
  }
}
