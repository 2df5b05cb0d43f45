/*
 * Runs a Git command built from a template for the current selection and shows its output. The
 * placeholders `{paths}`, `{rev}` and `{path}` are replaced from the selection, the runner from
 * the repo runs the arguments in the background, and the text is shown once that finishes.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Shows what a reading Git command prints for the selection (a stash, a file's status or log) in a message. */
public class OutputJob extends boZ {
  @NotNull private final String title;
  private final boolean needsPaths;
  @NotNull private final String[] command;

  public OutputJob(@NotNull aSq repo, @NotNull aSp selection, @NotNull String title, boolean needsPaths, @NotNull String... command) {
    super(repo, selection);
    this.title = title;
    this.needsPaths = needsPaths;
    this.command = command;
    setTitle(title);
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    // Without needsPaths the job can always run; with it, at least one path must be selected.
    return !needsPaths || !selection.getPaths().isEmpty();
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final List<String> args = new ArrayList<>();
    for (String arg : command) {
      // Only an argument that is exactly `{paths}` expands, into one argument per selected path.
      if (arg.equals("{paths}")) {
        args.addAll(selection.getPaths());
      }
      else if (arg.contains("{path}")) {
        // {rev}:{path}: the file in the selected commit, else in HEAD
        final String revision = selectedRevision();
        // Example: "{rev}:{path}" with path "a.txt" and no selected revision becomes "HEAD:a.txt";
        // with no path it becomes "HEAD:".
        args.add(arg.replace("{path}", selection.getPaths().isEmpty() ? "" : selection.getPaths().get(0))
                    .replace("{rev}", revision != null ? revision : "HEAD"));
      }
      else if (arg.equals("{rev}")) {
        final String revision = selectedRevision();
        // With no selected revision, a bare `{rev}` adds no argument at all.
        if (revision != null) {
          args.add(revision);
        }
      }
      else {
        args.add(arg);
      }
    }
    final GitCommandRunner runner = repo.newRunner();
    // The one-element array carries the output from the background task to the completion
    // callback; a null result shows nothing, and blank output shows "(nothing)".
    final String[] output = new String[1];
    context.runInBackground(title, () -> output[0] = runner.run(args), () -> {
      if (output[0] != null) {
        context.showText(title, output[0].isBlank() ? "(nothing)" : output[0]);
      }
    });
  }
}
