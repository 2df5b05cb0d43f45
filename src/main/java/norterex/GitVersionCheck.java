package norterex;

import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Checks the version of a Git executable against the versions the program needs. */
public final class GitVersionCheck {
  private GitVersionCheck() {
  }

  /** True when the executable runs and is at least GitVersions.MIN_VERSION. */
  public static boolean isSupported(@NotNull GitExecutable git) {
    // The executable is run once to read its version.
    return isAtLeast(git, GitVersions.MIN_VERSION);
  }

  public static boolean isAtLeast(@NotNull GitExecutable git, @NotNull String minimum) {
    // A new executor for each call, shut down even when reading the version throws.
    final java.util.concurrent.ExecutorService executor = Executors.newSingleThreadExecutor();
    try {
      final String version = GitExecutable.getVersion(git.getExecutable(), executor);
      // A version that could not be read counts as unsupported.
      return version != null && compare(version, minimum) >= 0;
    }
    finally {
      executor.shutdown();
    }
  }

  // compares dotted versions by their numbers ("2.39.2.windows.1" counts as 2.39.2)
  static int compare(@NotNull String a, @Nullable String b) {
    final String[] x = a.split("\\.");
    // A null b counts as 0.0.0, so every version compares at least equal to it.
    final String[] y = b != null ? b.split("\\.") : new String[0];
    // Only the first three numbers count, so "2.20" equals "2.20.0" and "2.39.2.windows.1" equals
    // 2.39.2.
    for (int i = 0; i < 3; i++) {
      final int diff = Integer.compare(number(x, i), number(y, i));
      if (diff != 0) {
        return diff;
      }
    }
    return 0;
  }

  private static int number(@NotNull String[] parts, int index) {
    if (index >= parts.length) {
      return 0;
    }
    // Digits before the first non-digit, e.g. "2-rc1" gives 2; a part with no leading digit counts
    // as 0.
    final String digits = parts[index].replaceAll("[^0-9].*", "");
    return digits.isEmpty() ? 0 : Integer.parseInt(digits);
  }
}
