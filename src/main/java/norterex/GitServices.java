package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Git as the repository window's views run it: the primary provider gives a Git executable for
 * background commands that must not ask anything, the secondary one for commands that may ask
 * for credentials in the window.
 */
public final class GitServices {
  @NotNull private final AppContext context;

  GitServices(@NotNull AppContext context) {
    this.context = context;
  }

  @NotNull Supplier<GitExecutable> getPrimaryProvider() {
    // The flag passed to getExecutor is the only difference between the two providers.
    return () -> context.getExecutor(false, () -> null);
  }

  @NotNull Supplier<GitExecutable> getSecondaryProvider() {
    return () -> context.getExecutor(true, () -> null);
  }
}
