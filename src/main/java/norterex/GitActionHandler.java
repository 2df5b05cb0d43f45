package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The job of a Git action: enabled while a repository is open, run on the refs and paths selected in
 * the window; its drop-down menu offers the action itself.
 */
abstract class GitActionHandler implements ActionHandler {
  final ObjectLookup lookup;
  final RefNameSet refNames;
  /**
   * Set by isEnabled and read by fillMenu, so the menu acts on the last context checked.
   */
  private @Nullable UiContext lastContext;

  GitActionHandler(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    this.lookup = lookup;
    this.refNames = refNames;
  }

  // for a job that works on the window's repository as a whole, without the selected refs
  GitActionHandler() {
    // With these null, selectedRef must not be called.
    this.lookup = null;
    this.refNames = null;
  }

  @Override
  public boolean isEnabled(@NotNull UiContext context) {
    lastContext = context;
    // Without head info there is no open repository, and canRun is not asked.
    return context.getHeadInfo(false) != null && canRun(context);
  }

  // the state the action needs besides an open repository
  protected boolean canRun(@NotNull UiContext context) {
    return true;
  }

  @Override
  public abstract void perform(@NotNull UiContext context);

  // the action's name in its drop-down
  protected @NotNull String getTitle() {
    // For example, "StashPopAction" gives "Stash Pop". Only one trailing Action or Handler is
    // removed.
    return getClass().getSimpleName().replaceAll("(Action|Handler)$", "").replaceAll("([a-z])([A-Z])", "$1 $2");
  }

  @Override
  public void fillMenu(@NotNull Menu menu) {
    final UiContext context = lastContext;
    final MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(getTitle());
    // Disabled until isEnabled has seen a context, so a null context is not acted on.
    item.setEnabled(context != null && isEnabled(context));
    item.addListener(SWT.Selection, e -> perform(context));
  }

  // the selected ref, else the current branch
  protected @Nullable RefName selectedRef() {
    final RefName ref = refNames.first();
    return ref != null ? ref : lookup.getCurrent();
  }

  protected @Nullable RefName selectedRef(boolean localBranch) {
    for (RefName ref : refNames.get()) {
      if (!localBranch || ref.isLocalBranch()) {
        return ref;
      }
    }
    // When no selected ref matches: with localBranch, the current branch is used even when other
    // refs are selected; otherwise selectedRef() decides.
    return localBranch ? lookup.getCurrent() : selectedRef();
  }

  // git args followed by "--" and the selected paths
  protected static @NotNull List<String> withPaths(@NotNull UiContext context, @NotNull String... args) {
    final List<String> command = new ArrayList<>(List.of(args));
    // The "--" makes Git read what follows as paths, even a path named like a branch or starting
    // with "-". For example, ("add") with a.txt selected gives add -- a.txt.
    command.add("--");
    command.addAll(context.getSelection().getPaths());
    return command;
  }

  protected static boolean hasPaths(@NotNull UiContext context) {
    return !context.getSelection().getPaths().isEmpty();
  }

  protected static boolean hasCommit(@NotNull UiContext context) {
    return context.getSelection().getCommit() != null;
  }

  // whether the git directory holds the named state file or directory (MERGE_HEAD, rebase-merge, BISECT_LOG ...)
  protected static boolean inState(@NotNull UiContext context, @NotNull String name) {
    final HeadInfo head = context.getHeadInfo(false);
    if (head == null) {
      return false;
    }
    // Only existence is checked. No open repository means false.
    return java.nio.file.Files.exists(head.getStore().getDirectory().resolve(name));
  }
}
