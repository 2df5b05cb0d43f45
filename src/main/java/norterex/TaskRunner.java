package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs background tasks of a repository window. */
public interface TaskRunner {
  void submit(@NotNull Runnable task);
}
