/*
 * Three factories return the same commit-copying action, differing only in the git log format: %H
 * for the full id, %h for the abbreviated id and %B for the raw message. Running it reads git log
 * -1 for the selected commit and copies the output.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Copies data of the selected commit: its id (c), abbreviated id (a), message (b). */
public final class aIE {
  private aIE() {
  }

  @NotNull
  public static Trigger c(@NotNull StatusModel model, @NotNull com.miratra.norterex.c app) {
    return new CopyCommit(model, "Copy Commit Id", "--format=%H");
  }

  @NotNull
  public static Trigger a(@NotNull StatusModel model, @NotNull com.miratra.norterex.c app) {
    return new CopyCommit(model, "Copy Abbreviated Id", "--format=%h");
  }

  @NotNull
  public static Trigger b(@NotNull StatusModel model, @NotNull com.miratra.norterex.c app) {
    return new CopyCommit(model, "Copy Message", "--format=%B");
  }

  private static final class CopyCommit extends RepoAction {
    @NotNull private final String format;

    CopyCommit(@NotNull StatusModel model, @NotNull String text, @NotNull String format) {
      super(model, text);
      this.format = format;
    }

    @Override
    @Nullable
    List<String> arguments(@NotNull aJm s) {
      // Without a selected commit there is no command, and perform copies nothing.
      return s.getCommit() != null ? git("log", "-1", format, s.getCommit()) : null;
    }

    @Override
    protected void perform() {
      final aJm s = selection();
      final List<String> command = s != null ? arguments(s) : null;
      final String out = command != null ? read(s.getRepoDir(), command.toArray(new String[0])) : null;
      if (out != null) {
        // Stripping drops the newline that git log ends with, along with any blank lines around a
        // message.
        copy(out.strip());
      }
    }
  }
}
