package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The dispatcher of a repository window: a merge request merges the ref it names through the merge handler. */
final class MainDispatcher extends Dispatcher {
  private final BindingSource actionHost;
  private final UiContext uiContext;
  private final @Nullable Repository repository;
  private final SelectionContext selection;
  private final com.miratra.norterex.AppContext appContext;
  private final MergeHandler mergeHandler;

  MainDispatcher(@NotNull BindingSource actionHost, @NotNull UiContext uiContext, @Nullable Repository repository, @NotNull ActionContext actionContext,
                 @NotNull SelectionContext selection, @NotNull com.miratra.norterex.AppContext appContext, @NotNull MergeHandler mergeHandler) {
    super(actionContext);
    this.actionHost = actionHost;
    this.uiContext = uiContext;
    this.repository = repository;
    this.selection = selection;
    this.appContext = appContext;
    this.mergeHandler = mergeHandler;
    // The handler gets this window's UI context once, here, before any merge is created.
    mergeHandler.setContext(uiContext);
  }

  // merges target into the current branch; false when no repository is open
  public boolean dispatchMerge(@NotNull String target) {
    final HeadInfo head = uiContext.getHeadInfo(false);
    // No head means no repository is open; no merge is started and the caller gets false.
    if (head == null) {
      return false;
    }
    // The merge runs right away with the selected commits and the head read above.
    mergeHandler.createMerge(target, selection.getCommits(), head).run();
    return true;
  }
}
