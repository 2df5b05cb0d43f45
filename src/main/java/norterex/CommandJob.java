package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository action's job that runs fixed Git commands, filled in from the selection: {rev} the
 * selected commit or ref, {start} the same or HEAD, {branch} the selected local branch, {ref} the selected ref's short name,
 * {remote} and {remoteBranch} the selected remote branch's remote and name, {paths} the selected paths,
 * {name} a text the user enters.
 */
public class CommandJob extends boZ {
  /** What the repository's state and selection must offer for the job to run. */
  public enum Needs { REPOSITORY, REVISION, BRANCH, REMOTE_REF, PATHS, NOT_BISECTING }

  @NotNull private final String title;
  @NotNull private final Needs needs;
  @Nullable private final String confirmation;
  @Nullable private final String prompt;
  /**
   * Each inner array is one Git command's arguments, placeholders included; they are expanded only
   * when the job runs.
   */
  @NotNull private final String[][] commands;

  public CommandJob(@NotNull aSq repo, @NotNull aSp selection, @NotNull String title, @NotNull Needs needs,
                    @Nullable String confirmation, @Nullable String prompt, @NotNull String[]... commands) {
    super(repo, selection);
    this.title = title;
    this.needs = needs;
    this.confirmation = confirmation;
    this.prompt = prompt;
    this.commands = commands;
    setTitle(title);
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    // REPOSITORY falls to the default, so any selection can run such a job.
    switch (needs) {
      case REVISION:
        return selectedRevision() != null;
      case BRANCH:
        return selectedBranch() != null;
      case REMOTE_REF:
        return selection.getRef() != null && selection.getRef().getRemote() != null;
      case PATHS:
        return !selection.getPaths().isEmpty();
      case NOT_BISECTING:
        return !isBisecting(repository);
      default:
        return true;
    }
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    // Confirmation and prompt are expanded without a name, so "{name}" stays as written in them.
    if (confirmation != null && !confirm(context, title, expand(confirmation, null))) {
      return;
    }
    String name = null;
    if (prompt != null) {
      name = ask(context, title, expand(prompt, null), initialText());
      // A null answer stops the job before any command runs.
      if (name == null) {
        return;
      }
    }
    final List<List<String>> lines = new ArrayList<>();
    for (String[] command : commands) {
      final List<String> line = new ArrayList<>();
      for (String arg : command) {
        // "{paths}" must be a whole argument; it becomes one argument per selected path, none for
        // an empty selection.
        if (arg.equals("{paths}")) {
          line.addAll(selection.getPaths());
        }
        else {
          line.add(expand(arg, name));
        }
      }
      lines.add(line);
    }
    // Generic arrays cannot be created directly, hence the raw List array and the unchecked cast.
    @SuppressWarnings("unchecked") final List<String>[] all = lines.toArray(new List[0]);
    git(context, title, all);
  }

  /** The text the name prompt starts with. */
  @NotNull
  protected String initialText() {
    final RefName ref = selection.getRef();
    // a rename starts from the old name
    return ref != null && prompt != null && (prompt.contains("{ref}") || prompt.contains("{branch}")) ? ref.getShortName() : "";
  }

  @NotNull
  private String expand(@NotNull String text, @Nullable String name) {
    String result = text;
    // Each placeholder is replaced everywhere it occurs; "{name}" goes last, so placeholders
    // inside the entered text are not expanded.
    if (result.contains("{rev}")) {
      result = result.replace("{rev}", String.valueOf(selectedRevision()));
    }
    if (result.contains("{start}")) {
      final String revision = selectedRevision();
      // Falls back to HEAD, e.g. "{start}" in "checkout -b {name} {start}" with no commit selected
      // gives "HEAD".
      result = result.replace("{start}", revision != null ? revision : "HEAD");
    }
    if (result.contains("{branch}")) {
      final RefName branch = selectedBranch();
      result = result.replace("{branch}", branch != null ? branch.getShortName() : "");
    }
    if (result.contains("{ref}")) {
      final RefName ref = selection.getRef();
      result = result.replace("{ref}", ref != null ? ref.getShortName() : "");
    }
    if (result.contains("{remote}") || result.contains("{remoteBranch}")) {
      final RefName ref = selection.getRef();
      final RemoteName remote = ref != null ? ref.getRemote() : null;
      // Both come from the selected ref: its remote's name and its short name; a missing ref or
      // remote gives empty text.
      result = result.replace("{remote}", remote != null ? remote.getName() : "")
        .replace("{remoteBranch}", ref != null ? ref.getShortName() : "");
    }
    if (name != null) {
      result = result.replace("{name}", name);
    }
    return result;
  }
}
