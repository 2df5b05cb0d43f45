package norterex;

import org.jetbrains.annotations.Nullable;

public final class IdSources {
  private IdSources() {
  }

  // the candidate wins when it is known, otherwise the fallback is kept
  public static @Nullable IdSource pick(@Nullable IdSource fallback, @Nullable IdSource candidate) {
    return candidate != null ? candidate : fallback;
  }

  // a commit id written as 40 hex digits
  public static @org.jetbrains.annotations.NotNull IdSource parse(@org.jetbrains.annotations.NotNull String id) throws GitException {
    // Anything JGit does not accept as a full hex id is rejected, with the text in the message.
    if (!org.eclipse.jgit.lib.ObjectId.isId(id)) {
      throw new GitException("Invalid commit id '" + id + "'");
    }
    return ObjectId.of(org.eclipse.jgit.lib.ObjectId.fromString(id));
  }
}
