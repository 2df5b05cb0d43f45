package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

// Settings of background jobs. No job kinds are configurable yet, so starting them has nothing to run.
public final class JobSettings {
  public void start(@NotNull NotificationCenter notifications, @NotNull Executor executor) {
  }
}
