package norterex;

import org.jetbrains.annotations.NotNull;

/** Marks the selected (else current) commit good, bad or skipped in a bisect, starting one first when none runs; or ends it. */
public class BisectJob extends boZ {
  public enum Mark { GOOD, BAD, SKIP, RESET }

  @NotNull private final Mark mark;

  public BisectJob(@NotNull aSq repo, @NotNull aSp selection, @NotNull Mark mark) {
    super(repo, selection);
    this.mark = mark;
    setTitle(mark == Mark.GOOD ? "Bisect: Good" : mark == Mark.BAD ? "Bisect: Bad" : mark == Mark.SKIP ? "Bisect: Skip" : "Bisect: Reset");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    return mark == Mark.GOOD || mark == Mark.BAD ? OperationJob.operation(repository) == null : isBisecting(repository);
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    if (mark == Mark.RESET) {
      git(context, "Bisect", "bisect", "reset");
      return;
    }
    final String commit = selection.getCommit();
    final java.util.List<String> command = command("bisect", mark.name().toLowerCase());
    if (commit != null) {
      command.add(commit);
    }
    if (isBisecting(repository)) {
      git(context, "Bisect", command);
    }
    else {
      git(context, "Bisect", command("bisect", "start"), command);
    }
  }
}
