package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import org.jetbrains.annotations.NotNull;

/** The external tools of tools.yml as items of a repository window: each runs its command in the repository. */
public final class aPq {
  @NotNull private final oO tools;
  @NotNull private final aSq repo;
  @NotNull private final aSp selection;
  @NotNull private final bEY context;

  public aPq(@NotNull oO tools, @NotNull aSq repo, @NotNull aSp selection, @NotNull bEY context) {
    this.tools = tools;
    this.repo = repo;
    this.selection = selection;
    this.context = context;
  }

  /** Registers an item per tool under the id "tool.<id>". */
  public void a(@NotNull BiConsumer<Qq, Trigger> register, @NotNull Rd registry) {
    for (ot tool : tools.a()) {
      // The id is "tool." plus the tool's a_3(); each tool gets its own trigger wrapping its own
      // job.
      register.accept(new Qq("tool." + tool.a_3()), new aRL(new ToolJob(tool, repo, selection), context));
    }
  }

  /** Starts a tool in the repository's working tree, with the selected files after its arguments when it works on files. */
  static final class ToolJob extends boZ {
    @NotNull private final ot tool;

    ToolJob(@NotNull ot tool, @NotNull aSq repo, @NotNull aSp selection) {
      super(repo, selection);
      this.tool = tool;
      setTitle(tool.getName());
    }

    @Override
    protected boolean canRun(@NotNull HeadInfo repository) {
      // A tool needs a non-empty command and a working tree to start in.
      return !tool.getCommand().isEmpty() && repository.getStore().getWorkTree() != null;
    }

    @Override
    protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
      final List<String> command = new ArrayList<>();
      command.add(tool.getCommand());
      command.addAll(tool.getArguments());
      // Selected paths go after the tool's own arguments, e.g. cmd -x a.txt b.txt.
      if (tool.e_2()) {
        command.addAll(selection.getPaths());
      }
      try {
        // The process starts in the working tree, so relative selected paths resolve there; it is
        // not waited for and its output is not read.
        new ProcessBuilder(command).directory(repository.getStore().getWorkTree().toFile()).start();
      }
      catch (IOException e) {
        // A start failure is shown under the tool's name instead of being thrown.
        context.showError(tool.getName(), "Cannot start " + tool.getCommand() + ": " + e.getMessage());
      }
    }
  }
}
