package norterex;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// What the application's parts share: environment, settings, notifications, executor, display.
public final class AppContext {
  private final AppEnvironment appEnv;
  private final SettingsModel settings;
  private final NotificationCenter notifications;
  private final Executor executor;
  private final Display display;

  public AppContext(@NotNull AppEnvironment appEnv, @NotNull SettingsModel settings, @NotNull NotificationCenter notifications, @NotNull Executor executor, @NotNull Display display) {
    this.appEnv = appEnv;
    this.settings = settings;
    this.notifications = notifications;
    this.executor = executor;
    this.display = display;
  }
}
