package norterex;

import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/** Copies the selected files: their paths in the repository (c), full paths (a), names (b), one a line. */
public final class aIN {
  private aIN() {
  }

  @NotNull
  public static Trigger c(@NotNull StatusModel model, @NotNull com.miratra.norterex.c app) {
    return new CopyAction(model, "Copy", s -> s.getPaths().isEmpty() ? null : String.join("\n", s.getPaths()));
  }

  @NotNull
  public static Trigger a(@NotNull StatusModel model, @NotNull com.miratra.norterex.c app) {
    return new CopyAction(model, "Copy Full Path", s -> {
      if (s.getPaths().isEmpty()) {
        return null;
      }
      final StringBuilder text = new StringBuilder();
      for (String path : s.getPaths()) {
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
        text.append(text.length() > 0 ? "\n" : "").append(Paths.get(path).getFileName());
      }
      return text.toString();
    });
  }
}
