/*
 * Shows a popup only when the chosen branch is the current branch or the current branch's
 * upstream; for any other branch it returns without showing anything. The popup goes in the top
 * half, over the callback's shell when a callback is given.
 */
package norterex;

import com.miratra.norterex.AppContext;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tells in a popup how a chosen branch relates to the current branch (itself, or its upstream). */
final class BranchNotifier {
  private BranchNotifier() {
  }

  static void notifyBranch(@NotNull RefName branch, @NotNull RefName current, @NotNull BranchState state, @NotNull AppContext settings,
                           @Nullable Callback callback) {
    final String message;
    if (branch.equals(current)) {
      message = branch.getShortName() + " is the current branch.";
    } else if (branch.equals(state.getUpstream())) {
      message = branch.getShortName() + " is the upstream of the current branch " + current.getShortName() + ".";
    } else {
      return;
    }
    final Shell shell = callback != null ? callback.getShell() : null;
    new MessagePopup().showMessage(message, 0, PopupPosition.TOP_HALF, shell);
  }
}
