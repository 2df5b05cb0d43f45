package norterex;

import org.jetbrains.annotations.Nullable;

public final class IdSources {
  private IdSources() {
  }

  // the candidate wins when it is known, otherwise the fallback is kept
  public static @Nullable IdSource pick(@Nullable IdSource fallback, @Nullable IdSource candidate) {
    return candidate != null ? candidate : fallback;
  }
}
