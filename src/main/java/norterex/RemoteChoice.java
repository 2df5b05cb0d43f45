package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The remotes of the window's repository, and the one an action works on. */
final class RemoteChoice {
  private RemoteChoice() {
  }

  static @NotNull List<String> names(@NotNull UiContext context) {
    try {
      final List<String> names = new ArrayList<>();
      // "git remote" prints one name per line; blank lines are skipped and names trimmed.
      for (String line : context.git("remote").split("\n")) {
        if (!line.isBlank()) {
          names.add(line.trim());
        }
      }
      return names;
    } catch (GitException e) {
      // A git failure looks the same as having no remotes.
      return List.of();
    }
  }

  // the remote of the selected ref, the only remote, else the one asked for
  static @Nullable String choose(@NotNull UiContext context, @NotNull RefNameSet refNames, @NotNull String title) {
    final RefName ref = refNames.first();
    if (ref != null && ref.getRemote() != null) {
      return ref.getRemote().getName();
    }
    final List<String> names = names(context);
    // A single remote is taken without asking.
    if (names.size() == 1) {
      return names.get(0);
    }
    // With zero or several remotes, the user is asked. The answer is prefilled with "origin" when
    // present, else left empty.
    return context.ask(title, "Remote (" + String.join(", ", names) + "):", names.contains("origin") ? "origin" : "");
  }
}
