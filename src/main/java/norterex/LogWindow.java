/*
 * Opens a separate window that shows the commit graph of a repository. open finds the git
 * directory from a folder and resolves the optional anchor with JGit. It also collects the commit
 * of every ref, then closes that repository and opens the application's own repository object. The
 * constructor builds the graph rows from those roots and creates the graph controller and its
 * table in a new shell. It then selects the anchor, or else HEAD. Disposing the shell closes the
 * application repository.
 */
package norterex;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log window: the graph of all refs of a repository (LogGraphBuilder's rows in a log graph
 * controller) with the ref labels at their commits, a tooltip per commit, and the anchor commit
 * (else HEAD) selected.
 */
public final class LogWindow {
  private final Shell shell;

  private LogWindow(@NotNull Display display, @NotNull com.miratra.norterex.AppContext app, @NotNull Repository2 repo,
                    @NotNull Set<IdSource> roots, @Nullable IdSource anchor) throws Exception {
    final GraphContext context = GraphContext.create(repo, null, true, false);
    // The builder gets all ref commits as roots, and a mapper that accepts every node and gives
    // none of them a level.
    final ObjectLookup rows = LogGraphBuilder.create(new GraphSubset(roots, Set.of(), Set.of()), new GraphCache(RefMap.create(), null), null,
      context, NodeCacheState.create(), repo, new CommitNet(), false, ProgressSink.NONE, new ResultCallback() {
      }, new norterex.Repository(), CommitSelector.DEFAULT, Defaults.DEFAULT, null)
      .build(repo::getWorkTree, RepoPath.ROOT, null, null, null, new CommitStore(repo, context), null, null,
        new GraphState(StashSet.create(repo, RepoPath.ROOT, SourceMode.DEFAULT)), new EmptyLogUpdater(), new Mapper() {
          public boolean accepts(Object node) {
            return true;
          }

          public Integer defaultLevel(Object node) {
            return null;
          }

          public Integer levelOf(Object node) {
            return null;
          }
        }, GraphProcessor.alwaysStop(), Defaults.DEFAULT, CancelFlag.NO_OP);

    shell = new Shell(display);
    shell.setText("Log - " + (repo.isBare() ? repo.getGitDir() : repo.getWorkTree()));
    shell.setLayout(new FillLayout());
    // The repository stays open while the window lives and is closed only when the shell is
    // disposed.
    shell.addListener(org.eclipse.swt.SWT.Dispose, e -> repo.close());
    final LogGraphController graph = new LogGraphController(false, app.getModelContext(), RefLookup.of(repo), () -> new RefFilter() {
    }, new LogSource(repo), app.getConfig(), () -> shell, ProgressSink.NONE, LogGraphController.selectionRefs, false);
    graph.createTable(shell, new RefFilter() {
    }, new TabData("log"));
    // The anchor is selected only if the built rows contain it; otherwise HEAD's commit is
    // selected, and with no HEAD nothing is.
    final IdSource selected = anchor != null && rows.lookup(anchor) != null ? anchor : context.getHeadId();
    graph.updateFilter(rows, new SelectionHint(selected != null ? Set.of(selected) : Set.of()), true, graph.useSelectionRevelation(), null,
      new UpdateRowsParams(true));
    shell.setSize(960, 600);
    shell.open();
  }

  /** Opens the log window of the repository that holds dir; null when there is none. */
  @Nullable
  public static LogWindow open(@NotNull Display display, @NotNull com.miratra.norterex.AppContext app, @NotNull File dir,
                               @Nullable String anchorCommit) throws Exception {
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(dir.getAbsoluteFile());
    // When no git directory is found above dir, open returns null rather than throwing.
    if (builder.getGitDir() == null) {
      return null;
    }
    final ObjectId anchor;
    final File root;
    // the graph starts at the commits of all refs (stashes too)
    final Set<IdSource> roots = new HashSet<>();
    // This JGit repository serves only to collect the roots, the anchor and the root folder, and
    // it is closed before the window is built.
    try (Repository repository = builder.setMustExist(true).build(); RevWalk walk = new RevWalk(repository)) {
      // An anchor that doesn't resolve becomes null, so the window falls back to HEAD.
      anchor = anchorCommit != null ? repository.resolve(anchorCommit) : null;
      // For a bare repository, the git directory serves as the root that is opened.
      root = repository.isBare() ? repository.getDirectory() : repository.getWorkTree();
      for (Ref ref : repository.getRefDatabase().getRefs()) {
        try {
          // parseCommit peels annotated tags to their commit; refs whose target isn't a commit
          // throw and are skipped.
          roots.add(ObjectIds.of(walk.parseCommit(ref.getObjectId())));
        } catch (IncorrectObjectTypeException e) {
          // a ref to a tree or blob has no history
        }
      }
    }
    return new LogWindow(display, app, Repository2.open(root.toPath(), null, RepositoryOptions.SYSTEM), roots, ObjectIds.ofNullable(anchor));
  }

  @NotNull
  public Shell getShell() {
    return shell;
  }
}
