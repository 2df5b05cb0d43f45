/*
 * Describes one repository action by a function from the selection to Git arguments. Prepare
 * passes at once when there is no question, else returns what confirm gives for it. The method a
 * reports whether the mode is among those given at construction.
 */
package norterex;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository action given by its Git command, asking for confirmation first when it has a question. */
final class GitAction extends RepoAction implements aIU {
  @NotNull private final Function<aJm, List<String>> command;
  @Nullable private final String question;
  @NotNull private final Set<ViewMode> modes;

  GitAction(@NotNull StatusModel model, @NotNull String text, @Nullable String question, @NotNull Set<ViewMode> modes,
            @NotNull Function<aJm, List<String>> command) {
    super(model, text);
    this.command = command;
    this.question = question;
    this.modes = modes;
  }

  @Override
  public boolean a(@NotNull ViewMode mode) {
    return modes.contains(mode);
  }

  @Override
  boolean prepare(@NotNull aJm selection) {
    return question == null || confirm(question);
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm selection) {
    // The function may return null, which this method passes on unchanged.
    return command.apply(selection);
  }
}
