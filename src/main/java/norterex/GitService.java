package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the Git executable the actions run commands with (GitProvider). */
public interface GitService {
  /**
   * Each call may give a differently configured executable; callers must not cache it.
   */
  @NotNull GitExecutable getGitExecutable();
}
