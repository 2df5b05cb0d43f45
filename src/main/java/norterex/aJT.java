/*
 * Ends a git bisect. prepare asks the user to confirm in a dialog, and arguments gives bisect
 * reset only when aSX.a_2 returns non-null for the repository model.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Ends the running bisect and goes back to where it started. */
final class aJT extends RepoAction {
  @NotNull private final Callback callback;

  aJT(StatusModel parent, Callback callback) {
    super(parent, "Finish Bisect");
    this.callback = callback;
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    // The callback's shell is the dialog's parent when it has one; the shared RepoAction shell is
    // the fallback.
    final org.eclipse.swt.widgets.Shell window = callback.getShell();
    return ActionDialogs.confirm(window != null ? window : shell(), text, "End the bisect and go back to where it started?");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return aSX.a_2(s.a_2()) != null ? git("bisect", "reset") : null;
  }
}
