/*
 * Reads and writes Git settings in a SettingsStore under flat dotted keys: the Git used is one
 * string under `git.executable`, and the known executables are a list of strings under
 * `git.executables`. The setters keep the two in step, so a newly set executable is put at the
 * front of the list, and setting the list makes its first entry the Git used. Git-flow settings go
 * through a ConfigSettings view that joins section, subsection and name into one key and answers
 * section and subsection questions by scanning the store's keys.
 */
package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Git settings in preferences.yml: `git.executable` (the Git used), `git.executables` (the known
 * executables) and the git-flow defaults as `gitflow.<subsection>.<name>` keys.
 */
public final class GitSettings {
  private static final String EXECUTABLE = "git.executable";
  private static final String EXECUTABLES = "git.executables";

  private final SettingsStore store;

  GitSettings(@NotNull SettingsStore store) {
    this.store = store;
  }

  // null when no Git executable is configured
  @Nullable
  public Path getGitExecutable() {
    final String path = store.getString(EXECUTABLE);
    // A stored empty string also yields null.
    return path != null && !path.isEmpty() ? Paths.get(path) : null;
  }

  public void setGitExecutable(@NotNull Path path) {
    // the known executables before this one is set, the configured one among them
    final List<Path> executables = getGitExecutables();
    store.set(EXECUTABLE, path.toString());
    // Path.equals compares paths as written, so two spellings of one file count as different.
    // Example: list empty and `/old` configured gives [/old] above, and setting `/new` stores
    // [/new, /old]; setting `/old` instead only changes `git.executable` and leaves the list order
    // as it was.
    if (!executables.contains(path)) {
      final List<Path> paths = new ArrayList<>(executables);
      paths.add(0, path);
      setGitExecutables(paths);
    }
  }

  // The known executables; without a `git.executables` list, the configured one.
  @NotNull
  public List<Path> getGitExecutables() {
    final List<Path> paths = new ArrayList<>();
    for (Object value : store.getList(EXECUTABLES)) {
      // Entries that are not strings, or are empty, are skipped.
      if (value instanceof String && !((String)value).isEmpty()) {
        paths.add(Paths.get((String)value));
      }
    }
    final Path executable = getGitExecutable();
    if (paths.isEmpty() && executable != null) {
      return Collections.singletonList(executable);
    }
    return paths;
  }

  // Sets the known executables; the first one becomes the Git used.
  public void setGitExecutables(@NotNull List<Path> paths) {
    final List<Object> values = new ArrayList<>();
    for (Path path : paths) {
      values.add(path.toString());
    }
    store.set(EXECUTABLES, values);
    // An empty list leaves `git.executable` as it was, and the getter then falls back to it alone.
    if (!paths.isEmpty()) {
      store.set(EXECUTABLE, paths.get(0).toString());
    }
  }

  @NotNull
  public ConfigSettings getGitFlowSettings() {
    return new GitFlowSettings(store);
  }

  // Config-style access to the `section.subsection.name` keys of a settings store.
  private static final class GitFlowSettings implements ConfigSettings {
    private final SettingsStore store;

    GitFlowSettings(SettingsStore store) {
      this.store = store;
    }

    private static String key(String section, @Nullable String subsection, String name) {
      // ("gitflow", "prefix", "feature") gives "gitflow.prefix.feature"; a null subsection gives
      // "gitflow.feature".
      return section + "." + (subsection != null ? subsection + "." : "") + name;
    }

    @Override
    public @Nullable String getValue(@NotNull String section, @Nullable String subsection, @NotNull String name) {
      return store.getString(key(section, subsection, name));
    }

    @Override
    public @NotNull Set<String> getSubsections(@NotNull String section) {
      final Set<String> subsections = new LinkedHashSet<>();
      // Iterates over a copy of the key set; the LinkedHashSet keeps each subsection once, in
      // first-seen order.
      for (String key : new ArrayList<>(store.getValue().keySet())) {
        final int last = key.lastIndexOf('.');
        // The last dot must come after the section's own dot: for "gitflow.prefix.feature"
        // (section length 7, last dot at 14) this gives "prefix", while "gitflow.feature" (last
        // dot at 7) has no subsection; "gitflow.a.b.c" gives "a.b".
        if (key.startsWith(section + ".") && last > section.length()) {
          subsections.add(key.substring(section.length() + 1, last));
        }
      }
      return subsections;
    }

    @Override
    public boolean hasSection(@NotNull String section) {
      for (String key : new ArrayList<>(store.getValue().keySet())) {
        if (key.startsWith(section + ".")) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean hasValues(@NotNull String section, @Nullable String subsection) {
      final String prefix = section + "." + (subsection != null ? subsection + "." : "");
      for (String key : new ArrayList<>(store.getValue().keySet())) {
        // Only names directly under the prefix count: with a null subsection the prefix is
        // "gitflow.", so "gitflow.feature" matches but "gitflow.prefix.feature" does not.
        if (key.startsWith(prefix) && key.indexOf('.', prefix.length()) < 0) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean containsKey(@NotNull String section, @Nullable String subsection, @NotNull String name) {
      // Any stored value counts here, while getValue reads it with getString.
      return store.get(key(section, subsection, name)) != null;
    }

    @Override
    public void setValue(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull String value) {
      store.set(key(section, subsection, name), value);
    }

    @Override
    public void unset(@NotNull String section, @Nullable String subsection, @NotNull String name) {
      store.remove(key(section, subsection, name));
    }
  }
}
