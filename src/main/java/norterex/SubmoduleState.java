package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The submodules of a working tree to bring to the commits the superproject records after a pull. */
public final class SubmoduleState {
  private final Path workingTree;
  private final boolean force;
  private final MergeHelper helper;
  private final SubmoduleOptions options;
  private final MergeOptions mergeOptions;

  private SubmoduleState(@NotNull Path workingTree, boolean force, @NotNull MergeHelper helper, @NotNull SubmoduleOptions options,
                         @NotNull MergeOptions mergeOptions) {
    this.workingTree = workingTree;
    this.force = force;
    this.helper = helper;
    this.options = options;
    this.mergeOptions = mergeOptions;
  }

  /**
   * @param force  discard changes in the submodules' working trees
   * @param paths  the submodules to update, null: all
   */
  public static @NotNull SubmoduleState create(@NotNull Path workingTree, boolean force, @Nullable List<String> paths,
                                               @NotNull MergeHelper helper, @NotNull SubmoduleOptions options,
                                               @NotNull MergeOptions mergeOptions) {
    final SubmoduleState state = new SubmoduleState(workingTree, force, helper, options, mergeOptions);
    // paths is not a constructor argument, so it is set here; null means all submodules.
    state.paths = paths;
    return state;
  }

  private @Nullable List<String> paths;

  /**
   * Runs "git submodule update" for state (nothing for null); init also initializes new submodules, mode always
   * checks them out, else only those not yet initialized.
   */
  public static void update(@Nullable SubmoduleState state, @Nullable List<String> paths, boolean init, boolean remote,
                            @NotNull PullMode mode, @NotNull ProgressMonitorSink output, @NotNull ProgressSink sink,
                            @NotNull ProgressMonitor monitor, @NotNull CancelFlag cancel) throws GitException {
    // With no state or no submodule declared in .gitmodules, nothing runs and the monitor is left
    // untouched.
    if (state == null || Submodules.getInstance().paths(state.workingTree).isEmpty()) {
      return;
    }
    monitor.setText("Updating submodules");
    final List<String> args = new ArrayList<>();
    args.add("submodule");
    args.add("update");
    if (init) {
      args.add("--init");
    }
    if (remote) {
      args.add("--remote");
    }
    if (state.options.isRecursive()) {
      args.add("--recursive");
    }
    if (state.force) {
      args.add("--force");
    }
    // Rebasing from the merge options wins over mode. --checkout is added only when not rebasing
    // and mode is always; otherwise git's configured update mode applies.
    if (Boolean.TRUE.equals(state.mergeOptions.getRebase())) {
      args.add("--rebase");
    } else if (mode == PullMode.always) {
      args.add("--checkout");
    }
    // Paths passed to this call override those given at creation. If both are null, every
    // submodule is updated.
    final List<String> selected = paths != null ? paths : state.paths;
    if (selected != null) {
      // "--" ends the options, so a path starting with "-" is not taken as an option.
      args.add("--");
      args.addAll(selected);
    }
    // Checked after the arguments are built, as the last point before git runs.
    if (cancel.isCancelled()) {
      throw new OperationCancelledException();
    }
    state.helper.runner(state.workingTree).run(args);
    // No partial progress is reported; progress goes straight to complete once git returns.
    monitor.setProgress(1, 1);
  }
}
