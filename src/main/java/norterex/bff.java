package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the file history handlers: the log of the selected file, the file at the selected commit, and the file's status. */
public final class bff {
  private bff() {
  }

  /** The log of the selected file; `follow` follows it through renames. */
  @NotNull
  public static boZ a(boolean follow, @NotNull aSq repo, @NotNull aSp selection) {
    return follow ? new OutputJob(repo, selection, "File Log", true, "log", "--follow", "--format=%h %ad %an  %s", "--date=short", "--", "{paths}")
                  : new OutputJob(repo, selection, "File Log", true, "log", "--format=%h %ad %an  %s", "--date=short", "--", "{paths}");
  }

  /** The selected file as it is in the selected commit (else in HEAD). */
  @NotNull
  public static boZ b(boolean selectedCommit, @NotNull aSq repo, @NotNull aSp selection) {
    return new OutputJob(repo, selection, "Show File", true, "show", (selectedCommit ? "{rev}" : "HEAD") + ":{path}") {
      @Override
      protected boolean canRun(@NotNull HeadInfo repository) {
        return selection.getPaths().size() == 1;
      }
    };
  }

  /** The status of the selected files. */
  @NotNull
  public static boZ a(@NotNull aSq repo, @NotNull aSp selection) {
    return new OutputJob(repo, selection, "File Status", true, "status", "--short", "--", "{paths}");
  }
}
