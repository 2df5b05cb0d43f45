package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.Date;
import java.util.Properties;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Pending updates: a downloaded installer described by pending.properties in the update dir
// (installer=<file>, build=<number>, releaseDate=<millis>). It runs in a separate updater process
// once this process has exited.
public final class Updater {
  private final Runnable restartHandler;

  public Updater(@NotNull Runnable restartHandler) {
    this.restartHandler = restartHandler;
  }

  // the window item that restarts the program to install a downloaded update; enabled while one is pending
  public void registerActions(@NotNull java.util.function.BiFunction<ActionKey, Trigger, Trigger> register, @NotNull ActionMap actions) {
    // Enabled only while pending.properties exists, which is checked again each time the state is
    // queried.
    register.apply(ActionIds.RESTART_TO_UPDATE, new RunnableTrigger("Restart to Update", restartHandler, () -> isUpdatePending(getUpdateDir())));
  }

  @NotNull
  public static Path getUpdateDir() {
    return AppEnvironment.getDefaultSettingsRoot().resolve("update");
  }

  public static boolean isUpdatePending(@NotNull Path updateDir) {
    return Files.isRegularFile(updateDir.resolve("pending.properties"));
  }

  @NotNull
  public static Path getUpdaterDir(@NotNull Path updateDir) {
    return updateDir.resolve("updater");
  }

  // Keeps the updater's log as `logFile` and deletes the updater dir. Null if there was none.
  @Nullable
  public static Boolean clearUpdaterDir(@NotNull Path logFile, @NotNull Path updaterDir) {
    // Null tells "no updater dir" apart from a clear that succeeded (TRUE) or failed (FALSE).
    if (!Files.isDirectory(updaterDir)) {
      return null;
    }
    try {
      final Path log = updaterDir.resolve("log.txt");
      if (Files.isRegularFile(log)) {
        // The log is moved out first, because the walk below deletes everything in the directory.
        Files.move(log, logFile, StandardCopyOption.REPLACE_EXISTING);
      }
      try (Stream<Path> paths = Files.walk(updaterDir)) {
        // Reverse order puts children before their parents, so each directory is empty when it is
        // deleted.
        for (Path path : (Iterable<Path>)paths.sorted(Comparator.reverseOrder())::iterator) {
          Files.delete(path);
        }
      }
      return Boolean.TRUE;
    } catch (IOException e) {
      UpdaterSetup.getLog().warn("could not clear " + updaterDir, e);
      // Some files may already be deleted when this happens.
      return Boolean.FALSE;
    }
  }

  // True if a pending update was started; the process then exits and `startup` is not run.
  public boolean runPendingUpdate(boolean restarted, @NotNull Runnable startup, @NotNull ProductVersion version, @Nullable Object licenseExpiration,
                                  @NotNull UpdateSettings updateSettings, @Nullable Callback callback) {
    final Path updateDir = getUpdateDir();
    if (!isUpdatePending(updateDir)) {
      return false;
    }
    final AppLogger log = UpdaterSetup.getLog();
    final Path pendingFile = updateDir.resolve("pending.properties");
    final Properties pending = new Properties();
    try (InputStream in = Files.newInputStream(pendingFile)) {
      pending.load(in);
      // Without an installer entry, this resolves to the update dir itself. That is not a regular
      // file, so the update is dropped.
      final Path installer = updateDir.resolve(pending.getProperty("installer", ""));
      // A missing build defaults to 0, which never beats the running build.
      final int build = Integer.parseInt(pending.getProperty("build", "0"));
      // Milliseconds, compared with the licence expiration below.
      final long releaseDate = Long.parseLong(pending.getProperty("releaseDate", "0"));
      // Drop updates that are installed already, failed before, or are not covered by the licence.
      if (restarted || build <= version.getBuild() || !Files.isRegularFile(installer)
          || (licenseExpiration instanceof Date && releaseDate > ((Date)licenseExpiration).getTime())
          || UpdaterSetup.getUpdaterClassName() == null) {
        log.info("dropping pending update build " + build);
        // Deleting the file keeps a dropped update from being tried again.
        Files.delete(pendingFile);
        return false;
      }
      // The updater's output goes to log.txt here, which clearUpdaterDir keeps later.
      final Path updaterDir = getUpdaterDir(updateDir);
      Files.createDirectories(updaterDir);
      // Runs the updater class with this JVM and class path. It gets this process's pid, the
      // installer and the pending file.
      new ProcessBuilder(
        Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
        UpdaterSetup.getUpdaterClassName(), String.valueOf(ProcessHandle.current().pid()), installer.toString(), pendingFile.toString()
      ).redirectErrorStream(true).redirectOutput(updaterDir.resolve("log.txt").toFile()).start();
      log.info("started update to build " + build);
      // This process exits so the updater process can install.
      WindowController.exit();
      return true;
    } catch (IOException | NumberFormatException e) {
      // A bad number or an I/O failure leaves the pending file in place, so the update is tried
      // again at the next start.
      log.warn("pending update failed", e);
      return false;
    }
  }
}
