package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Shows the status of the selected files, else of all, as Git reports it (git status --short). */
class FileStatusAction extends GitActionHandler {
  FileStatusAction(@NotNull WindowModel windowModel, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull Fs workingTree) {
    super(lookup, refNames);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // With no paths selected, status covers the whole tree; --branch adds the branch line.
    final List<String> args = withPaths(context, "status", "--short", "--branch");
    // A null result shows nothing.
    final String out = context.query("File Status", args.toArray(new String[0]));
    if (out != null) {
      context.showText("File Status", out);
    }
  }
}
