/*
 * Three factories build copy actions for the selected file paths, and each yields no command or
 * text when no paths are selected. c hands the paths, as FileEntry items under the repository
 * root, to RelativePathAction, while a and b build newline-joined text themselves.
 */
package norterex;

import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Copies the selected files: their paths in the repository (c), full paths (a), names (b), one a line. */
public final class aIN {
  private aIN() {
  }

  /** The relative paths, with slashes or, as copyRelativePath.useBackslash says, backslashes (RelativePathAction). */
  @NotNull
  public static Trigger c(@NotNull StatusModel model, @NotNull com.miratra.norterex.c app) {
    return new RepoAction(model, "Copy") {
      @Override
      @Nullable
      List<String> arguments(@NotNull aJm s) {
        // Null when no paths are selected, otherwise an empty command, since perform does the
        // copying itself.
        return s.getPaths().isEmpty() ? null : List.of();
      }

      @Override
      protected void perform() {
        final aJm s = selection();
        if (s != null && !s.getPaths().isEmpty()) {
          final FileViewSelection files = new FileViewSelection(s.getPaths().stream().map(path -> new FileEntry(s.getRepoDir(),
            new FilePath(RepoPath.ROOT, RepoPath.of(path)))).collect(Collectors.toList()), List.of(), List.of());
          (RelativePathAction.SETTING.getValue() ? RelativePathAction.createBackslashAction(files) : RelativePathAction.createForwardSlashAction(files)).run();
        }
      }
    };
  }

  @NotNull
  public static Trigger a(@NotNull StatusModel model, @NotNull com.miratra.norterex.c app) {
    return new CopyAction(model, "Copy Full Path", s -> {
      if (s.getPaths().isEmpty()) {
        return null;
      }
      final StringBuilder text = new StringBuilder();
      for (String path : s.getPaths()) {
        // A newline goes before every path but the first, e.g. paths a/b.txt and c.txt under /r
        // give /r/a/b.txt and /r/c.txt on two lines.
        text.append(text.length() > 0 ? "\n" : "").append(s.getRepoDir().resolve(path));
      }
      return text.toString();
    });
  }

  @NotNull
  public static Trigger b(@NotNull StatusModel model, @NotNull com.miratra.norterex.c app) {
    return new CopyAction(model, "Copy File Name", s -> {
      if (s.getPaths().isEmpty()) {
        return null;
      }
      final StringBuilder text = new StringBuilder();
      for (String path : s.getPaths()) {
        // Only the last name element is kept, so src/a/B.java becomes B.java.
        text.append(text.length() > 0 ? "\n" : "").append(Paths.get(path).getFileName());
      }
      return text.toString();
    });
  }
}
