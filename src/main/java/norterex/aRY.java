/*
 * Runs the first tool from oO whose e_2 flag is set on the single selected path. canRun requires
 * one selected path, a working tree and such a tool. run builds the command line and hands it,
 * together with the working tree, to jw.launch.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Starts the first tool of tools.yml that works on a file on the selected file. */
public class aRY extends boZ {
  @NotNull private final jw results;
  @NotNull private final oO tools;

  public aRY(@NotNull jw results, @NotNull oO tools, @NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection);
    this.results = results;
    this.tools = tools;
    setTitle("External Tool");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    return selection.getPaths().size() == 1 && repository.getStore().getWorkTree() != null && tool() != null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final ot tool = tool();
    final Path workTree = repository.getStore().getWorkTree();
    // The tool and the work tree are fetched again here, and run stops if either is missing.
    if (tool == null || workTree == null) {
      return;
    }
    final List<String> command = new ArrayList<>();
    command.add(tool.getCommand());
    command.addAll(tool.getArguments());
    // Command, arguments and path come in that order; "diff" with argument "-u" on path
    // "src/A.java" gives [diff, -u, src/A.java].
    command.add(selection.getPaths().get(0));
    results.launch(workTree, command);
  }

  @Nullable
  private ot tool() {
    // The order of tools.a() decides which tool is used; later matching tools are never chosen.
    for (ot tool : tools.a()) {
      if (tool.e_2()) {
        return tool;
      }
    }
    return null;
  }
}
