/*
 * Runs git gc with --quiet; arguments ignores the selection and always returns this same command.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Cleans up the repository (git gc). */
final class aKD extends RepoAction {
  aKD(StatusModel parent) {
    super(parent, "Clean Up Repository");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return git("gc", "--quiet");
  }
}
