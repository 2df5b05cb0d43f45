package norterex;

import org.jetbrains.annotations.NotNull;

/** A repository state change that breaks the state's rules. */
public class RepoStateException extends IllegalStateException {
  public RepoStateException(@NotNull String key, @NotNull String details) {
    // The message reads "<key>: <details>".
    super(key + ": " + details);
  }
}
