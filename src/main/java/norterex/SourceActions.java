/*
 * Builds a "Sources" item that pops up a menu with one entry per source path. Choosing an entry
 * runs `git status -sb` in that directory and shows the output, or shows an error if Git fails.
 */
package norterex;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Makes the sources menu: the listed repositories, each showing its status (git status -sb). */
final class SourceActions {
  private SourceActions() {
  }

  static @NotNull Trigger create(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull Sources sources) {
    return new RunnableTrigger("Sources", () -> {
      // Insertion order keeps the menu in the order of sources.getAll; a path that appears twice
      // gives one entry.
      final Map<String, Trigger> entries = new LinkedHashMap<>();
      for (Path source : sources.getAll()) {
        entries.put(source.toString(), new RunnableTrigger(source.toString(), () -> {
          try {
            // The runner works in the source directory itself, so the status is the status of that
            // repository.
            uiContext.showText(source.toString(), uiContext.getGit().newRunner(source, null).run("status", "-sb"));
          } catch (GitException e) {
            uiContext.showError("Sources", e.getMessage());
          }
        }));
      }
      ActionMenus.popup(uiContext.getShell(), entries);
    }, () -> !sources.getAll().isEmpty());
  }
}
