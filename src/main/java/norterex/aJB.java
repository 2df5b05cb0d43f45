/*
 * The factory wraps an external tool in a menu action that builds the tool's command line from the
 * current selection each time it refreshes or runs. The action is enabled only while a command can
 * be built, and it passes that command to the launcher with the repository root as working
 * directory.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the menu action of an external tool: it starts the tool's command in the repository,
 * "${repository}", "${file}", "${commit}" and "${ref}" in its arguments replaced from the selection.
 */
public final class aJB {
  private aJB() {
  }

  @NotNull
  public static Trigger a(@NotNull ot tool, @NotNull aID context, boolean repositoryTool, boolean refTool, boolean exclusive,
                          @NotNull jw launcher, @NotNull Callback callback) {
    return new ToolTrigger(tool, context, repositoryTool, refTool, launcher);
  }

  private static final class ToolTrigger extends Trigger {
    @NotNull private final ot tool;
    @NotNull private final aID context;
    private final boolean repositoryTool;
    private final boolean refTool;
    @NotNull private final jw launcher;

    ToolTrigger(@NotNull ot tool, @NotNull aID context, boolean repositoryTool, boolean refTool, @NotNull jw launcher) {
      super(tool.getName());
      this.tool = tool;
      this.context = context;
      this.repositoryTool = repositoryTool;
      this.refTool = refTool;
      this.launcher = launcher;
    }

    @Nullable
    private List<String> command() {
      final aJm selection = context.a;
      final Path dir = context.a_2();
      // No selection, no repository root or an empty tool command gives no command.
      if (selection == null || dir == null || tool.getCommand().isEmpty()) {
        return null;
      }
      // Only the first selected path is used, made absolute against the root; with no paths, the
      // file stays empty.
      final String file = selection.getPaths().isEmpty() ? "" : dir.resolve(selection.getPaths().get(0)).toString();
      // A tool that is neither a repository tool nor a ref tool needs a file or a commit to act
      // on.
      if (!repositoryTool && !refTool && file.isEmpty() && selection.getCommit() == null) {
        return null;
      }
      // A ref tool needs a selected ref.
      if (refTool && selection.getRef() == null) {
        return null;
      }
      final List<String> command = new ArrayList<>();
      command.add(tool.getCommand());
      for (String argument : tool.getArguments()) {
        // Placeholders are replaced as literal text, e.g. --path=${file} with root /r and
        // selection src/A.java becomes --path=/r/src/A.java.
        command.add(argument.replace("${repository}", dir.toString())
                      .replace("${file}", file)
                      .replace("${commit}", String.valueOf(selection.getCommit()))
                      .replace("${ref}", String.valueOf(selection.getRef())));
      }
      return command;
    }

    @Override
    protected void refreshState() {
      setEnabled(command() != null);
    }

    @Override
    protected void perform() {
      final List<String> command = command();
      final Path dir = context.a_2();
      if (command != null && dir != null) {
        launcher.launch(dir, command);
      }
    }
  }
}
