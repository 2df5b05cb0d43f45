/*
 * Wraps a GitActionHandler in a HandlerTrigger. It can run only when lookup has a current object
 * and the editor's operations report a selected target. perform reads the target again and skips
 * the merge if it is now null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Merges the selected branch or commit into the current branch (git merge). */
class MergeAction extends HandlerTrigger {
  MergeAction(@NotNull EditorAssociation associateWithEditor, @NotNull RepositoryHandlers repositoryHandlers, @NotNull UiContext uiContext) {
    super(new GitActionHandler(associateWithEditor.lookup, associateWithEditor.refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return lookup.getCurrent() != null && associateWithEditor.getOperations().selectedTarget(context) != null;
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final String target = associateWithEditor.getOperations().selectedTarget(context);
        if (target != null) {
          associateWithEditor.getOperations().merge(context, target);
        }
      }
    }, uiContext);
  }
}
