/*
 * Bundles one build's three commit graphs and their selections with the session, the commit
 * selector, the focus selection and the selected commit id. Every field is final and set once by
 * the package-private constructor, so a result is a fixed snapshot read through getters. Only the
 * shown graph, the scope, the head id and the selected commit id are public; the rest stay within
 * the package.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit graphs of a model: the base graph of the shown refs, the stash graph (base plus
 * stashes) and the focus graph (stash graph plus the selected commit), each with its selection.
 * The focus graph is the one shown.
 */
public final class GraphResult {
  private final RevealScope scope;
  private final RefSelection focusSelection;
  private final CommitGraph focusGraph;
  private final RefSelection stashSelection;
  private final CommitGraph stashGraph;
  private final RefSelection refSelection;
  private final CommitGraph baseGraph;
  private final CommitSelector commitSelector;
  /**
   * Null when no focus selection applies; getSelection hands it on as is.
   */
  private final @Nullable FocusSelection selection;
  private final RepoSession session;
  /**
   * Null when no commit is selected.
   */
  private final @Nullable IdSource selectedCommitId;

  GraphResult(@NotNull RevealScope scope, @NotNull RefSelection focusSelection, @NotNull CommitGraph focusGraph,
              @NotNull RefSelection stashSelection, @NotNull CommitGraph stashGraph, @NotNull RefSelection refSelection,
              @NotNull CommitGraph baseGraph, @NotNull CommitSelector commitSelector, @Nullable FocusSelection selection,
              @NotNull RepoSession session, @Nullable IdSource selectedCommitId) {
    this.scope = scope;
    this.focusSelection = focusSelection;
    this.focusGraph = focusGraph;
    this.stashSelection = stashSelection;
    this.stashGraph = stashGraph;
    this.refSelection = refSelection;
    this.baseGraph = baseGraph;
    this.commitSelector = commitSelector;
    this.selection = selection;
    this.session = session;
    this.selectedCommitId = selectedCommitId;
  }

  public @NotNull RevealScope getScope() {
    return scope;
  }

  // the graph shown
  public @NotNull ObjectLookup getLookup() {
    return focusGraph;
  }

  public @Nullable IdSource getHeadId() {
    // Read from the session's ref info on each call rather than kept in a field, so it reports
    // whatever that ref info holds at the time of the call.
    return session.refInfo.getHeadId();
  }

  @NotNull RepoSession getSession() {
    return session;
  }

  @NotNull CommitSelector getCommitSelector() {
    return commitSelector;
  }

  @Nullable FocusSelection getSelection() {
    return selection;
  }

  @NotNull RefSelection getRefSelection() {
    return refSelection;
  }

  @NotNull CommitGraph getBaseGraph() {
    return baseGraph;
  }

  @NotNull RefSelection getStashSelection() {
    return stashSelection;
  }

  @NotNull CommitGraph getStashGraph() {
    return stashGraph;
  }

  @NotNull CommitGraph getFocusGraph() {
    return focusGraph;
  }

  @NotNull RefSelection getFocusSelection() {
    return focusSelection;
  }

  public @Nullable IdSource getSelectedCommitId() {
    return selectedCommitId;
  }
}
