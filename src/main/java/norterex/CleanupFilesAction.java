package norterex;

import org.jetbrains.annotations.NotNull;

/** Deletes the untracked files and directories, after listing them (git clean -fd). */
class CleanupFilesAction extends GitActionHandler {
  CleanupFilesAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // The dry run (-n) lists what clean -f -d would remove, so the prompt shows those exact paths.
    final String files = context.query("Cleanup Files", "clean", "-n", "-d");
    // With nothing to remove, or no answer from the query, it returns without asking.
    if (files == null || files.isBlank()) {
      return;
    }
    if (context.confirm("Cleanup Files", files.trim())) {
      context.runGit("Cleanup Files", "clean", "-f", "-d");
    }
  }
}
