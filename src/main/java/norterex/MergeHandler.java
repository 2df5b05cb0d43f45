package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Merges the ref a link of the window names into the current branch. */
final class MergeHandler {
  private final EditorAssociation editorAssociation;
  private final Updater updater;
  private final MergeOperations mergeOperations;
  private final ObjectLookup lookup;
  private final RefNameSet refNames;
  private final com.miratra.norterex.GlobalFlow globalFlow;
  /**
   * Null until setContext is called; until then the merge runnable does nothing.
   */
  private @Nullable UiContext context;

  MergeHandler(@NotNull EditorAssociation editorAssociation, @NotNull Updater updater, @NotNull MergeOperations mergeOperations,
               @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull com.miratra.norterex.GlobalFlow globalFlow) {
    this.editorAssociation = editorAssociation;
    this.updater = updater;
    this.mergeOperations = mergeOperations;
    this.lookup = lookup;
    this.refNames = refNames;
    this.globalFlow = globalFlow;
  }

  // the window the merges run in
  void setContext(@NotNull UiContext context) {
    this.context = context;
  }

  // the merge of target into the branch of head
  @NotNull Runnable createMerge(@NotNull String target, @NotNull List<String> selection, @NotNull HeadInfo head) {
    // The context is read when the runnable runs, not when it is created, so a later setContext
    // still applies. Nothing happens without a window, on a detached HEAD, or while another
    // operation is in progress.
    return () -> {
      final UiContext ui = context;
      if (ui != null && head.getCurrentBranch() != null && !mergeOperations.isInProgress(ui)) {
        mergeOperations.merge(ui, target);
      }
    };
  }
}
