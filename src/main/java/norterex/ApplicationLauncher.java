/*
 * Parses the command line: launch builds a jopt-simple parser, lets subclasses add options through
 * configureOptions, and passes the parsed set to the subclass's run, or prints the error and the
 * help and exits. The protected helpers are the steps a run method chains: checking the Java
 * version, preparing directories, copying or migrating settings files, setting up
 * java.util.logging with a log file, logging system and display details, catching uncaught
 * exceptions, picking a theme file and publishing startup notifications. initEnvironment stores
 * the environment that resolveThemeFile later reads, and setExecutor decides whether the final
 * temp-file cleanup runs in the background.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the application's launcher: parses the command line with jopt-simple and hands the result
 * to {@link #run}, and offers the startup steps a launcher runs.
 */
public abstract class ApplicationLauncher {
  /**
   * Classpath folder prefix for bundled resources; resource names are appended to it without a
   * leading slash.
   */
  private static final String RESOURCE_DIR = "/norterex/";

  private final String name;
  private final String[] args;
  /**
   * Taken when the launcher is constructed; onStartupFinished reports the elapsed time from here.
   */
  private final long startTime = System.currentTimeMillis();
  private OptionParser parser;
  /**
   * Set in configureOptions; a subclass that overrides it needs to call super so that
   * handleCommonOptions has the help option to test.
   */
  private OptionSpec<Void> helpOption;
  /**
   * Null until initEnvironment runs; resolveThemeFile reads it, so that order is required.
   */
  private AppEnvironment appEnv;
  private Executor executor;
  /**
   * Volatile because the uncaught-exception handler reads it on whichever thread fails, possibly
   * before or after setBugReporter runs.
   */
  private volatile BugReporter bugReporter;

  protected ApplicationLauncher(@NotNull String name, @NotNull String[] args) {
    this.name = name;
    this.args = args;
  }

  /** Parses the arguments and runs; invalid arguments print the error and the help, and exit with -1. */
  public void launch() {
    // Kept in a field because printHelp reads it both on a parse error and later from
    // handleCommonOptions.
    parser = new OptionParser();
    configureOptions(parser);
    final OptionSet set;
    try {
      set = parser.parse(args);
    } catch (OptionException e) {
      System.err.println(name + ": " + e.getMessage());
      printHelp();
      System.exit(-1);
      // The compiler does not know that System.exit does not return; without this return, set
      // would not be definitely assigned before run(set).
      return;
    }
    run(set);
  }

  protected void configureOptions(@NotNull OptionParser parser) {
    // forHelp lets --help, -h or -? be parsed even when other options that are otherwise required
    // are missing.
    helpOption = parser.acceptsAll(Arrays.asList("help", "h", "?"), "show this help").forHelp();
  }

  protected abstract void run(@NotNull OptionSet set);

  /** Handles --help; gives true when an option was handled and the launcher should stop. */
  protected boolean handleCommonOptions(@NotNull OptionSet set) {
    if (set.has(helpOption)) {
      printHelp();
      return true;
    }
    return false;
  }

  protected void exitAfterCommonOptions() {
    // Flushes so the help text is fully written before the JVM exits with status 0.
    System.out.flush();
    System.exit(0);
  }

  private void printHelp() {
    try {
      parser.printHelpOn(System.out);
    } catch (IOException e) {
      // Wraps the checked exception so callers of printHelp need not declare it.
      throw new UncheckedException(e);
    }
  }

  /** Exits with -1 when the running Java's feature version is lower than {@code minVersion}. */
  protected void requireJavaVersion(@NotNull String minVersion) {
    // Only the part before the first dot counts: "17.0.1" requires feature version 17, so Java 21
    // passes and Java 11 exits; a non-numeric first part throws NumberFormatException.
    final int required = Integer.parseInt(minVersion.split("\\.")[0]);
    if (Runtime.version().feature() < required) {
      System.err.println(AppName.getName() + " requires Java " + minVersion + " or newer, but runs on " + JavaInfo.getVersion() + ".");
      System.exit(-1);
    }
  }

  protected void initEnvironment(@NotNull AppEnvironment appEnv) {
    this.appEnv = appEnv;
    PathUtil.createDirectories(appEnv.getTriggerDir());
  }

  // ---------------------------------------------------------------------------------------------
  // Settings files

  /** Writes the classpath resource /norterex/{@code resourceName} to {@code target}, replacing it. */
  protected void writeDefaultResource(@NotNull String resourceName, @NotNull Path target) {
    // The stream is closed by try-with-resources; a missing resource becomes an IOException, and
    // both cases end in UncheckedException.
    try (InputStream in = ApplicationLauncher.class.getResourceAsStream(RESOURCE_DIR + resourceName)) {
      if (in == null) {
        throw new IOException("missing resource " + RESOURCE_DIR + resourceName);
      }
      // toAbsolutePath makes sure a bare file name still has a parent directory to create.
      Files.createDirectories(target.toAbsolutePath().getParent());
      Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      throw new UncheckedException(e);
    }
  }

  /**
   * Copies the default file {@code name} into the settings directory, if there is a default: from
   * the defaults directory, else from the classpath resource /norterex/defaults/{@code name}.
   */
  protected void copyDefaultSettingsFile(@NotNull String name, @NotNull AppEnvironment appEnv) {
    final Path target = appEnv.getSettingsDir().resolve(name);
    final Path source = appEnv.getDefaultsDir().resolve(name);
    // A file in the defaults directory wins over the bundled resource and never replaces an
    // existing settings file.
    if (Files.isRegularFile(source)) {
      copyFile(source, target, false);
      return;
    }
    try (InputStream in = ApplicationLauncher.class.getResourceAsStream(RESOURCE_DIR + "defaults/" + name)) {
      // Without a bundled default nothing is copied; an existing target is also left as it is.
      if (in != null && !Files.exists(target)) {
        Files.copy(in, target);
      }
    } catch (IOException e) {
      throw new UncheckedException(e);
    }
  }

  /** Copies {@code name} from an older settings directory, replacing the file in the new one. */
  protected void migrateFile(@NotNull String name, @NotNull Path oldSettingsDir, @NotNull Path newSettingsDir) {
    migrateFileTo(oldSettingsDir.resolve(name), newSettingsDir.resolve(name));
  }

  protected void migrateFileTo(@NotNull Path source, @NotNull Path target) {
    // A missing source leaves the target untouched, so migrating an absent file is a no-op.
    if (Files.isRegularFile(source)) {
      copyFile(source, target, true);
    }
  }

  protected void copyFile(@NotNull Path source, @NotNull Path target, boolean overwrite) {
    try {
      // With overwrite the target is replaced; otherwise an existing target is kept and the source
      // ignored.
      if (overwrite) {
        Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
      } else if (!Files.exists(target)) {
        Files.copy(source, target);
      }
    } catch (IOException e) {
      throw new UncheckedException(e);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Logging

  /**
   * Configures java.util.logging from the classpath resource {@code resource} and adds a log file
   * in the settings directory ({@code logFileName}, default log.txt, restarted at 5 MB).
   */
  protected void initLoggingConfiguration(@NotNull AppEnvironment appEnv, @NotNull String resource, @Nullable String logFileName) {
    try (InputStream in = ApplicationLauncher.class.getResourceAsStream(resource)) {
      if (in != null) {
        // Without the resource the current logging configuration stays; a read error is only
        // printed and startup continues.
        LogManager.getLogManager().readConfiguration(in);
      }
    } catch (IOException e) {
      System.err.println("Could not read logging configuration " + resource + ": " + e.getMessage());
    }
    LoggingSetup.init();
    final Path logFile = appEnv.getSettingsDir().resolve(logFileName != null ? logFileName : "log.txt");
    try {
      // FileHandler treats % as a pattern escape, so doubling it keeps a settings path containing
      // % literal; the limit is 5 MB with a single file, restarted when full, and append=true
      // continues the existing log across starts.
      final FileHandler handler = new FileHandler(logFile.toString().replace("%", "%%"), 5 * 1024 * 1024, 1, true);
      handler.setEncoding("UTF-8");
      handler.setFormatter(new java.util.logging.SimpleFormatter());
      // Added to the root logger so records of every logger reach the file.
      Logger.getLogger("").addHandler(handler);
    } catch (IOException e) {
      System.err.println("Could not open log file " + PathUtil.toDisplayString(logFile) + ": " + e.getMessage());
    }
  }

  protected void logSystemInfo() {
    final AppLogger log = LogFactory.getLogger("norterex.system");
    final Runtime runtime = Runtime.getRuntime();
    log.info("OS: " + SystemProperties.OS_NAME + " " + SystemProperties.OS_VERSION + " (" + SystemProperties.getRaw("os.arch") + ")");
    log.info("Java: " + JavaInfo.getVersion() + " (" + SystemProperties.getRaw("java.vendor") + ", " + SystemProperties.getRaw("java.home") + ")");
    // maxMemory is in bytes; integer division turns 4294967296 into 4096 MB.
    log.info("Processors: " + runtime.availableProcessors() + ", max memory: " + runtime.maxMemory() / (1024 * 1024) + " MB");
    log.info("Locale: " + LocaleUtil.getLocale() + ", file encoding: " + SystemProperties.getRaw("file.encoding"));
  }

  protected void logPaths(@NotNull AppEnvironment appEnv, @NotNull AppLogger log) {
    log.info("Settings directory: " + PathUtil.toDisplayString(appEnv.getSettingsDir()));
    log.info("Installation directory: " + PathUtil.toDisplayString(appEnv.getInstallDir()));
    log.info("Working directory: " + SystemProperties.getRaw("user.dir"));
  }

  /** Logs uncaught exceptions and hands them to the bug reporter once it is set. */
  protected void installExceptionHandler() {
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
      LogFactory.getLogger("norterex.system").error("uncaught exception in thread " + thread.getName(), e);
      // Read once into a local so the null check and the call see the same reporter.
      final BugReporter reporter = bugReporter;
      if (reporter != null) {
        reporter.report(e);
      }
    });
  }

  protected void setBugReporter(@NotNull BugReporter bugReporter) {
    this.bugReporter = bugReporter;
  }

  // ---------------------------------------------------------------------------------------------
  // UI

  protected void initStartup(@NotNull AppEnvironment appEnv, @NotNull AppLogger log) {
    log.info("starting UI, settings in " + PathUtil.toDisplayString(appEnv.getSettingsDir()));
    Display.setAppName(AppName.getName());
  }

  @NotNull
  protected Display createDisplay(@NotNull AppEnvironment appEnv, @NotNull Class<?> launcherClass, @NotNull String version, int build) {
    Display.setAppName(AppName.getName());
    // A version "1.0" with build 42 becomes "1.0 #42".
    Display.setAppVersion(version + " #" + build);
    return new Display();
  }

  protected void setExecutor(@NotNull Executor executor) {
    this.executor = executor;
  }

  /** Sets the default zoom from the display's resolution. */
  protected void configureSettings(@NotNull AppProperties settings, @NotNull Display display) {
    // 96 DPI is taken as 100% zoom; integer math gives 144 DPI 150 and 110 DPI 114.
    settings.setDefaultValue("ui.zoom", String.valueOf(display.getDPI().x * 100 / 96));
  }

  protected void logDisplayInfo(@NotNull Display display, @NotNull AppLogger log) {
    log.info("SWT " + SWT.getVersion() + " on " + SWT.getPlatform());
    final Point dpi = display.getDPI();
    log.info("DPI: " + dpi.x + "x" + dpi.y + ", dark system theme: " + Display.isSystemDarkTheme());
    for (Monitor monitor : display.getMonitors()) {
      log.info("Monitor: " + monitor.getBounds() + ", zoom " + monitor.getZoom() + "%");
    }
  }

  protected void initUi(@NotNull AppEnvironment appEnv) {
    LogFactory.getLogger("norterex.startup").info("initializing UI");
  }

  /** Lets JNA unpack its native library into the settings directory. */
  protected void initJna(@NotNull Path settingsDir, @NotNull AppLogger log) {
    final Path jnaDir = settingsDir.resolve("jna");
    PathUtil.createDirectories(jnaDir);
    // Set before the Native class is first used on the next line, so JNA already sees the
    // directory when it loads.
    System.setProperty("jna.tmpdir", jnaDir.toString());
    log.info("JNA " + com.sun.jna.Native.VERSION + ", tmpdir " + PathUtil.toDisplayString(jnaDir));
  }

  /**
   * Gives the theme file for {@code themeId} ("light", "dark" or "auto"): an own theme file
   * (own-light.theme, own-dark.theme) in the settings directory when present, otherwise the default
   * theme resource, written to the themes/ folder of the settings directory.
   */
  @NotNull
  protected String resolveThemeFile(@NotNull Display display, @Nullable String themeId, @NotNull String lightTheme, @NotNull String darkTheme, @NotNull String darkDefaultTheme) {
    // A null or "auto" id follows the system theme; any id other than "dark" means light.
    final boolean auto = themeId == null || "auto".equals(themeId);
    final boolean dark = auto ? Display.isSystemDarkTheme() : "dark".equals(themeId);
    final Path settingsDir = appEnv.getSettingsDir();
    final Path ownTheme = settingsDir.resolve(dark ? "own-dark.theme" : "own-light.theme");
    if (Files.isRegularFile(ownTheme)) {
      return ownTheme.toAbsolutePath().toString();
    }
    // Light always uses lightTheme; an explicit dark choice uses darkTheme, while auto with a dark
    // system uses darkDefaultTheme.
    final String resource = !dark ? lightTheme : auto ? darkDefaultTheme : darkTheme;
    final Path file = settingsDir.resolve("themes").resolve(resource);
    // The bundled theme is rewritten on every call, so the copy in themes/ always matches the
    // resource; own theme files are never touched.
    writeDefaultResource(resource, file);
    return file.toAbsolutePath().toString();
  }

  protected void initProduct(@NotNull ProductVersion product) {
    LogFactory.getLogger("norterex.system").info("product " + product.getProductId() + " " + product.getFullVersion() + ", built " + product.getBuildDate());
  }

  /** Applies the general settings: a {@code locale} language tag becomes the default locale. */
  protected void applyGeneralSettings(@NotNull Map<String, Object> generalSettings) {
    final Object locale = generalSettings.get("locale");
    // Non-string or empty values leave the default locale as it is; a tag such as "de-CH" becomes
    // that locale.
    if (locale instanceof String && !((String)locale).isEmpty()) {
      Locale.setDefault(Locale.forLanguageTag((String)locale));
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Notifications

  protected void reportSettingsProblems(@NotNull NotificationCenter center, @NotNull Set<?> deletedConnections) {
    // An empty set publishes nothing and logs nothing.
    if (deletedConnections.isEmpty()) {
      return;
    }
    LogFactory.getLogger("norterex.settings").warn("invalid connections dropped from the settings: " + deletedConnections);
    new Notification(
      "settings.deletedConnections", String.valueOf(deletedConnections),
      deletedConnections.size() + " invalid connection(s) were removed from the settings.",
      Severity.WARNING, null, true, center
    ).publish();
  }

  /** Warns when the license expires within the next 14 days. */
  protected void checkLicenseNotifications(@NotNull ActivationManager activation, @NotNull NotificationCenter center) {
    final LicenseInfo info = activation.getLicenseInfo();
    final Date expiry = info != null ? info.getExpiryDate() : null;
    if (expiry == null) {
      return;
    }
    // Division truncates toward zero: 13.9 days gives 13, and an expiry up to one day past gives
    // 0, which still falls inside the warned range.
    final long daysLeft = (expiry.getTime() - System.currentTimeMillis()) / 86400000L;
    if (daysLeft >= 0 && daysLeft < 14) {
      new Notification(
        "license.expiring", null, "Your license expires in " + daysLeft + " day(s), on " + DateFormat.getDateInstance().format(expiry) + ".",
        Severity.WARNING, null, true, center
      ).publish();
    }
  }

  /** Tells about a license that does not allow the normal use of this version. */
  protected void checkLicenseStatus(@NotNull ProductVersion product, @NotNull LicenseStatus status, @Nullable LicenseDetails details, @NotNull NotificationCenter center) {
    // Only OK and NON_COMMERCIAL stay silent; every other status is logged and published.
    if (status == LicenseStatus.OK || status == LicenseStatus.NON_COMMERCIAL) {
      return;
    }
    LogFactory.getLogger("norterex.license").warn("license status of " + product.getProductId() + " " + product.getVersion() + ": " + status);
    new Notification(
      "license.status", details != null ? String.valueOf(details.getType()) : null, "License status: " + status,
      Severity.WARNING, null, false, center
    ).publish();
  }

  /** Logs how long the startup took and removes temp files left in the settings directory. */
  protected void onStartupFinished(@NotNull AppEnvironment appEnv) {
    LogFactory.getLogger("norterex.startup").info("startup finished after " + (System.currentTimeMillis() - startTime) + " ms");
    final Runnable cleanup = () -> {
      // Only files ending in .tmp directly in the settings directory match; subdirectories are not
      // searched.
      try (DirectoryStream<Path> stream = Files.newDirectoryStream(appEnv.getSettingsDir(), "*.tmp")) {
        for (Path file : stream) {
          PathUtil.delete(file);
        }
      } catch (IOException e) {
        // A failure to list the directory is only logged and does not stop the application.
        LogFactory.getLogger("norterex.startup").warn("could not clean up settings directory", e);
      }
    };
    // With an executor set, the cleanup runs off the calling thread; otherwise the caller waits
    // for it.
    if (executor != null) {
      executor.execute(cleanup);
    } else {
      cleanup.run();
    }
  }
}
