/*
 * After confirmation, moves the current branch back one commit and keeps that commit's changes
 * staged.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Undoes the last commit, keeping its changes staged. */
final class aLb extends RepoAction {
  aLb(StatusModel parent) {
    super(parent, "Undo Last Commit");
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    return confirm("Undo the last commit? Its changes stay staged.");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // HEAD~1 is the first parent of HEAD; --soft leaves the index and the working tree untouched.
    return git("reset", "--soft", "HEAD~1");
  }
}
