package norterex;

import java.nio.file.Path;

import com.miratra.norterex.ReportHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Global state for bug reporting: settings dir, app settings and the report handler (null: off).
public final class ReportingContext {
  /**
   * volatile, so a value set on one thread is seen on others without locking; the setters only
   * replace references.
   */
  private static volatile Path settingsDir;
  private static volatile AppSettings appSettings;
  private static volatile ReportHandler reportHandler;

  private ReportingContext() {
  }

  public static void setSettingsDir(@NotNull Path dir) {
    settingsDir = dir;
  }

  public static void setAppSettings(@NotNull AppSettings settings) {
    appSettings = settings;
  }

  public static void setReportHandler(@Nullable ReportHandler handler) {
    reportHandler = handler;
  }
}
