/*
 * Starts the desktop Git client. It parses the command line, prepares the settings directory
 * (copying defaults on first run and migrating older layouts), and then either runs a console-only
 * command or starts the SWT user interface. Console commands are writing theme files, listing the
 * Git index, printing a status scan and adding a tool. On the GUI path the calling thread creates
 * the display and runs the event loop, while startMainWindow runs on a background executor and
 * performs the ordered startup: platform checks, single-instance lock, native libraries, logging,
 * Git and Subversion transport, settings, license, updates, setup wizard, application object,
 * command handlers and watchers. The fields workingDir and preferences are filled during run and
 * read by the later steps, so those steps depend on run's order.
 */
package com.miratra.norterex;

import com.miratra.q.swt.QOsxSwtExt;
import com.trilead.ssh2.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;
import joptsimple.OptionSpecBuilder;

import lombok.SneakyThrows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnectionFactory;
import org.tmatesoft.svn.util.Version;

import norterex.AboutDialog;
import norterex.AboutDialogs;
import norterex.AccessTokenCredential;
import norterex.ActivationCommandHandler;
import norterex.ActivationManager;
import norterex.AddRepositoryHandler;
import norterex.AppContext;
import norterex.AppEnvironment;
import norterex.AppLogger;
import norterex.AppName;
import norterex.AppProperties;
import norterex.AppSettings;
import norterex.ApplicationLauncher;
import norterex.AttributeList;
import norterex.AttributeNames;
import norterex.BackgroundExecutor;
import norterex.BlameCommandHandler;
import norterex.Browser;
import norterex.BugReporter;
import norterex.ButtonAction;
import norterex.Callback;
import norterex.CancelFlag;
import norterex.CharsetProvider;
import norterex.CloneChecks;
import norterex.CloneCommandHandler;
import norterex.CommandListener;
import norterex.CommandServer;
import norterex.CommandServerFailure;
import norterex.ConfigException;
import norterex.ConfigReader;
import norterex.Credential;
import norterex.DateUtil;
import norterex.DebugChecks;
import norterex.DebugFlags;
import norterex.DeepGitCommandHandler;
import norterex.DiagnosticsLogger;
import norterex.Dialogs;
import norterex.DiffCommandHandler;
import norterex.DisplayAccess;
import norterex.DisplayRegistry;
import norterex.Environments;
import norterex.ExitCommandHandler;
import norterex.ExpiredLicenseDialog;
import norterex.Features;
import norterex.FileMode;
import norterex.FileUtil;
import norterex.GitAttributesLimits;
import norterex.GitConfig;
import norterex.GitExecutable;
import norterex.GitFlowConfig;
import norterex.GitRepository;
import norterex.GitSettings;
import norterex.GitStatusScanner;
import norterex.GitVersions;
import norterex.GraphBackground;
import norterex.Icon;
import norterex.Images;
import norterex.IncomingChangesWatcher;
import norterex.IndexReader;
import norterex.InstallationInfo;
import norterex.InstanceCommunication;
import norterex.InstanceLock;
import norterex.InvestigateCommandHandler;
import norterex.JavaInfo;
import norterex.JobManager;
import norterex.JobSettings;
import norterex.LaunchView;
import norterex.LauncherConfig;
import norterex.LicenseInfo;
import norterex.LicenseResult;
import norterex.LicenseStatus;
import norterex.LicenseType;
import norterex.LocaleUtil;
import norterex.LogCommandHandler;
import norterex.LogFactory;
import norterex.LogLevel;
import norterex.LoggingSetup;
import norterex.MacReopenHandler;
import norterex.MailWatchManager;
import norterex.MasterPasswordSupport;
import norterex.MenuActions;
import norterex.MessageBoxes;
import norterex.MessageDialog;
import norterex.NativeLibraries;
import norterex.NodeState;
import norterex.NodeStateEntry;
import norterex.NodeStateMap;
import norterex.Notification;
import norterex.NotificationCenter;
import norterex.NotificationCenters;
import norterex.NotificationKind;
import norterex.OpenMode;
import norterex.OpenRepositoryHandler;
import norterex.OperationLogHandler;
import norterex.OsType;
import norterex.PathUtil;
import norterex.PingCommandHandler;
import norterex.Platform;
import norterex.Preconditions;
import norterex.PreferencesCommandHandler;
import norterex.ProcessRunner;
import norterex.ProductSetup;
import norterex.ProductVersion;
import norterex.Profiler;
import norterex.ProgressMonitor;
import norterex.ProgressRange;
import norterex.RegistrationDialog;
import norterex.RemoteConnection;
import norterex.RendererAlert;
import norterex.RendererStatus;
import norterex.RendererSupport;
import norterex.RepoPath;
import norterex.RepoSet;
import norterex.ReportingContext;
import norterex.RepositoryChangeWatcher;
import norterex.RepositoryOpener;
import norterex.RepositoryOptions;
import norterex.RepositoryStateWatcher;
import norterex.ReviewProduct;
import norterex.ReviewProductContext;
import norterex.RosettaDetection;
import norterex.ScanListener;
import norterex.ScanOptions;
import norterex.SettingsModel;
import norterex.SettingsStore;
import norterex.Severity;
import norterex.ShellEnvironment;
import norterex.ShellException;
import norterex.ShutdownHooks;
import norterex.SplashProgress;
import norterex.SplashScreens;
import norterex.StatInfoState;
import norterex.StreamCallbacks;
import norterex.StreamLogger;
import norterex.StringUtil;
import norterex.SvnCommitDefaults;
import norterex.SvnKitLogging;
import norterex.SvnRepository;
import norterex.SwtUtil;
import norterex.SystemProperties;
import norterex.ThemeSettings;
import norterex.ThreadUtil;
import norterex.TimeUtil;
import norterex.TlsSettings;
import norterex.ToolCommandHandler;
import norterex.Trigger;
import norterex.TriggerWatcher;
import norterex.UncheckedException;
import norterex.UpdateCheckMode;
import norterex.UpdateCommand;
import norterex.UpdateDialog;
import norterex.UpdatePolicy;
import norterex.UpdateSettings;
import norterex.UpdateTexts;
import norterex.Updater;
import norterex.UpdaterSetup;
import norterex.UrlUtil;
import norterex.UsageStatistics;
import norterex.VersionUtil;
import norterex.YamlFiles;

/**
 * Overrides the option and run hooks of ApplicationLauncher, which receives the product key and
 * raw arguments in the constructor; everything product-specific in startup lives in this subclass.
 */
public final class NorteRexLauncher extends ApplicationLauncher
{
    /**
     * Evaluated once when the class loads; startApplication only registers the macOS URL handler
     * when this flag is set.
     */
    private static final boolean sgStartupFlag = new StartupFlag().isSet();
    /**
     * SimpleDateFormat keeps internal state between calls, and this one instance is only used from
     * listIndex on the console path. The six S letters pad the millisecond count to six digits, so
     * 42 ms prints as 000042.
     */
    private static final DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");

    /**
     * Default settings root from AppEnvironment; the per-version settings directory is derived
     * from it in run, and hasLegacyConfig looks for older version folders directly beneath it.
     */
    private final Path homeDir;
    /**
     * The option handles below stay null until configureOptions has registered them with the
     * parser, so run must not be reached before that hook.
     */
    private OptionSpec cwdOption;
    private OptionSpec openOption;
    private OptionSpec logOption;
    private OptionSpec anchorCommitOption;
    private OptionSpec blameOption;
    private OptionSpec investigateOption;
    private OptionSpec listIndexOption;
    private OptionSpec statusOption;
    /**
     * These two options take no argument, so they are kept as builders and run only checks set.has
     * on them.
     */
    private OptionSpecBuilder addToolOption;
    private OptionSpecBuilder writeThemeOption;

    /**
     * Base for relative paths: set from an absolute --cwd by readCwdOption, otherwise null, and
     * replaced by the resolved directory for --list-index and --status.
     */
    private Path workingDir;
    /**
     * Launcher properties loaded by prepareSettings; configureSettings, checkDeprecatedProperties
     * and the application constructor read this field, so they must run after prepareSettings.
     */
    private AppProperties preferences;

    /**
     * Package-private and set in run from the launcher config before the settings are prepared, so
     * code in this package can locate the config file.
     */
    Path launcherConfigPath;

    public static void main(String[] args)
    {
        // The instance is built with the raw arguments, then the inherited launch() takes over.
        new NorteRexLauncher(args).launch();
    }

    public NorteRexLauncher(String[] args)
    {
        super("norterex", args);

        // Sets the global application name and contact strings first, because later dialog texts
        // and log lines are built from AppName.getName().
        AppName.init("NorteRex", "NorteRex", "norterex@vendor.example", "sales@vendor.example", "ExampleVendor");

        // Resolved in the constructor, so homeDir is fixed before any option handling or migration
        // runs.
        homeDir = AppEnvironment.getDefaultSettingsRoot();
    }

    @Override
    protected void configureOptions(@NotNull OptionParser parser)
    {
        // The base options are registered first so the product options below are added to the same
        // parser.
        super.configureOptions(parser);
        // --cwd is parsed as a File; readCwdOption uses it only when it is absolute and otherwise
        // prints a warning and ignores it.
        cwdOption = parser.accepts("cwd", "relative paths are given relative to this absolute path").withRequiredArg().ofType(File.class);
        // Optional argument: --open without a value falls back to workingDir in resolveFileOption,
        // and the process exits when that is null as well.
        openOption = parser.accepts("open", "open the given repository in the GUI").withOptionalArg().describedAs("directory");
        logOption = parser.accepts("log", "open the given repository in the log window").withOptionalArg().describedAs("directory");
        anchorCommitOption = parser.accepts("anchor-commit", "optional commit to open the log for").withRequiredArg().describedAs("commit");
        // The value may end in :<n>; resolveFileOption is called with allowLineNumber true for
        // this option and for --investigate, so the number is split off and appended again after
        // path resolution.
        blameOption = parser.accepts("blame", "open a blame for the given file (file may contain trailing :<linenumber>)").withOptionalArg().describedAs("file");
        investigateOption = parser.accepts("investigate", "open a DeepGit view for the given file (file may contain trailing :<linenumber>)").withOptionalArg().describedAs("file");
        writeThemeOption = parser.accepts("write-default-theme-file", "write the default theme file");
        // For --list-index and --status a missing value means "use --cwd"; resolveDirOption exits
        // with an error when neither is given.
        listIndexOption = parser.accepts("list-index", "list the files of the Git index of the given directory").withOptionalArg().describedAs("repository-root");
        statusOption = parser.accepts("status", "shows the Git status of the given directory").withOptionalArg().describedAs("repository-root");
        addToolOption = parser.accepts("add-tool", "add a diff/conflict solver tool");
    }

    @Override
    protected void run(@NotNull OptionSet set)
    {
        // Checked before the settings directory is touched, so an unsuitable runtime stops the
        // launch with no side effects.
        requireJavaVersion("11");

        // The settings directory is versioned: it is derived from the product version and the
        // default settings root.
        final AppEnvironment appEnv = AppEnvironment.create(ProductVersion.getInstance().getVersion(), homeDir);
        final LauncherConfig configLoader = new LauncherConfig(appEnv, "norterex.properties", "norterex.vmoptions");
        launcherConfigPath = configLoader.getConfigPath();

        // Three states: null when the settings directory already existed, FALSE when it was just
        // created and nothing was migrated, TRUE when an older settings folder was migrated into
        // it. startMainWindow stores this in AppSettings and uses TRUE to ask about automatic
        // updates.
        final Boolean migrateFromLegacy = prepareSettings(appEnv, configLoader);
        // Logging is configured only after the settings directory exists and the launcher
        // properties are loaded.
        logStartupInfo(appEnv);
        initEnvironment(appEnv);

        // Licensing and activation object; it is created on every path but only used when one of
        // the GUI paths below calls startApplication.
        final ReviewProduct reviewProduct = new ReviewProduct(appEnv, ProductVersion.getInstance());

        // Registers the updater under the class name of NorteRexUpdater, with its own logger.
        UpdaterSetup.register(ProductVersion.getInstance(), LogFactory.getLogger("norterex.update"), NorteRexUpdater.class.getName());
        final JobManager jobs = new JobManager(LogFactory.getLogger("norterex.system"));

        ProductSetup.init(ProductVersion.getInstance());

        // Options handled by the base class win over all product options; when handleCommonOptions
        // reports it handled one, nothing below runs.
        if (handleCommonOptions(set)) {
            exitAfterCommonOptions();
            return;
        }
        // Writes both bundled theme files into the settings directory as own-light.theme and
        // own-dark.theme, then returns without starting the user interface.
        if (set.has(writeThemeOption)) {
            writeDefaultResource("norterex-light-theme.properties", appEnv.getSettingsDir().resolve("own-light.theme"));
            writeDefaultResource("norterex-dark-theme.properties", appEnv.getSettingsDir().resolve("own-dark.theme"));
            return;
        }

        {
            // Must run before any path is resolved, because resolveFileOption, resolveUserPath and
            // resolveDirOption all use workingDir as the base for relative paths.
            readCwdOption(set);
            // May be null; it is forwarded unchanged in every LaunchRequest built below.
            String anchorCommit = (String)set.valueOf(anchorCommitOption);
            // The order of these checks sets precedence: --open, --log, --blame, --investigate,
            // --list-index, --status, --add-tool, then a single positional argument. Only the
            // first option found is acted on.
            if (set.has(openOption)) {
                String repoDir = resolveFileOption(openOption, set, false);
                startApplication(appEnv, reviewProduct, new LaunchRequest(LaunchView.wt, repoDir, anchorCommit), migrateFromLegacy, jobs);
                return;
            }
            if (set.has(logOption)) {
                String repoDir = null;
                // Unlike --open, a bare --log does not fall back to workingDir: repoDir stays null
                // and the log view is requested without a path.
                if (((String)set.valueOf(logOption)) != null) {
                    repoDir = resolveFileOption(logOption, set, false);
                }
                startApplication(appEnv, reviewProduct, new LaunchRequest(LaunchView.log, repoDir, anchorCommit), migrateFromLegacy, jobs);
                return;
            }
            if (set.has(blameOption)) {
                // The returned string may still carry the :<n> suffix, for example
                // /work/repo/src/A.java:42.
                String blamePath = resolveFileOption(blameOption, set, true);
                startApplication(appEnv, reviewProduct, new LaunchRequest(LaunchView.blame, blamePath, anchorCommit), migrateFromLegacy, jobs);
                return;
            }
            if (set.has(investigateOption)) {
                String investigatePath = resolveFileOption(investigateOption, set, true);
                startApplication(appEnv, reviewProduct, new LaunchRequest(LaunchView.deepGit, investigatePath, anchorCommit), migrateFromLegacy, jobs);
                return;
            }
            if (set.has(listIndexOption)) {
                // With no value the --cwd directory is used; a relative value is resolved against
                // it.
                workingDir = resolveDirOption(listIndexOption, set, workingDir);
                // A settings model with an empty deleted-connections set and no product object is
                // built only to read the configured Git executable; when none is configured,
                // nothing is printed.
                SettingsModel session = new SettingsModel(new HashSet<>(), appEnv, null);
                GitSettings connectionManager = session.getAppSettings().getGitSettings();
                Path path = connectionManager.getGitExecutable();
                if (path != null) {
                    printStatus(workingDir, path);
                }
                return;
            }
            // Same setup as --list-index, but scanRepositories prints a status scan of the
            // directory and of every further root the scan adds.
            if (set.has(statusOption)) {
                workingDir = resolveDirOption(statusOption, set, workingDir);
                SettingsModel session = new SettingsModel(new HashSet<>(), appEnv, null);
                GitSettings connectionManager = session.getAppSettings().getGitSettings();
                Path path = connectionManager.getGitExecutable();
                if (path != null) {
                    scanRepositories(workingDir, System.out, path);
                }
                return;
            }
            // Positional arguments are used both by --add-tool and, when exactly one is given, as
            // the repository or URL to open.
            List nonOptionArgs = set.nonOptionArguments();
            if (set.has(addToolOption)) {
                // --add-tool uses the same lock file as the GUI instance, so the change is either
                // forwarded to a running instance or applied locally, never both.
                final Path path = InstanceCommunication.getLockFile(appEnv);
                final InstanceLock instanceLock = new InstanceLock(path);
                if (!instanceLock.tryLock(true, false)) {
                    // Another instance holds the lock: the arguments are sent to it, and on
                    // success this process exits with status 0.
                    if (InstanceCommunication.sendArguments(nonOptionArgs, appEnv)) {
                        System.exit(0);
                        return;
                    }
                    // Forwarding failed, so a second tryLock with different flags is tried; when
                    // that also fails the process exits with -1.
                    if (!instanceLock.tryLock(true, true)) {
                        System.exit(-1);
                    }
                }
                // This process now holds the lock, so the tool is added against freshly loaded
                // settings, which are then marked as changed.
                final SettingsModel session = new SettingsModel(new HashSet(), appEnv, null);
                final AddToolCommand openHandler = new AddToolCommand();
                openHandler.setArguments(nonOptionArgs);
                openHandler.execute(session);
                session.getAppSettings().setChanged(true);
                return;
            }
            String startPath = null;
            // Exactly one positional argument is used; with none or several, the main window opens
            // without a start path.
            if (nonOptionArgs.size() == 1) {
                String arg = (String)nonOptionArgs.get(0);
                // On Linux the literal %u is ignored; it is the desktop-entry placeholder for a
                // URL and can arrive unexpanded when the launcher is started without one.
                if (!Platform.isLinux() || !"%u".equals(arg)) {
                    // URLs are passed through unchanged; anything else is resolved against
                    // workingDir and shown in display form.
                    startPath = UrlUtil.isUrl(arg) ? arg : PathUtil.toDisplayString(resolveUserPath(arg));
                }
            }
            startApplication(appEnv, reviewProduct, new LaunchRequest(LaunchView.wt, startPath, anchorCommit), migrateFromLegacy, jobs);
        }
    }

    @Override
    protected void configureSettings(AppProperties settings, Display display)
    {
        super.configureSettings(settings, display);

        // Registers the default graph background on top of the base-class defaults.
        settings.setDefault("log.graph.background", GraphBackground.DEFAULT);
        // The alternating-row-backgrounds key is dropped from the loaded settings each time they
        // are configured.
        settings.remove("log.graph.alternatingRowBackgrounds");
    }

    @NotNull
    private Path resolveDirOption(@NotNull OptionSpec spec, OptionSet set, Path path)
    {
        // Example: a value of "sub" with path /home/u/work resolves to /home/u/work/sub. With no
        // value, path is returned, or the process exits with -1 when path is null too.
        String value = (String)set.valueOf(spec);
        if (value == null) {
            if (path == null) {
                System.err.println("expected directory after the " + spec.toString() + " command");
                System.exit(-1);
            }
            return path;
        }
        // The fallback path doubles as the base for a relative value.
        return resolvePath(value, path);
    }

    @NotNull
    private Path resolvePath(@NotNull String value, Path base)
    {
        // parsePath returns null for text that is not a valid path; that ends the process with -1
        // instead of returning.
        Path resolved = PathUtil.parsePath(value);
        if (resolved == null) {
            System.err.println("Path '" + value + "' is invalid");
            System.exit(-1);
        }
        // The original string is resolved against base; absolute values, or any value when base is
        // null, are returned as parsed.
        if (!resolved.isAbsolute() && base != null) {
            return PathUtil.resolve(base, value);
        }
        return resolved;
    }

    private void readCwdOption(OptionSet set)
    {
        @Nullable
        Path path = null;
        // workingDir is assigned on every call, so without --cwd, or with a relative one, it ends
        // up null.
        if (set.has(cwdOption)) {
            File file = (File)set.valueOf(cwdOption);
            if (file.isAbsolute()) {
                path = file.toPath();
            } else {
                System.err.println("Warning: path '" + file.getPath() + "' given as argument for option --cwd is not absolute - will be ignored");
            }
        }

        workingDir = path;
    }

    @NotNull
    private String resolveFileOption(@NotNull OptionSpec spec, OptionSet set, boolean allowLineNumber)
    {
        // A trailing line number is split off before path resolution and appended afterwards, so
        // the path part can still be made absolute.
        String value = (String)set.valueOf(spec);
        if (value != null) {
            // The last colon is used, so a Windows path keeps its drive letter. Example:
            // "src/A.java:42" gives 42 and "src/A.java"; "C:\x.txt" tries to parse "\x.txt",
            // fails, and keeps the whole value.
            int lastColon = value.lastIndexOf(":");
            Integer lineNumber = null;
            // A colon at index 0 is never treated as a separator, and options without
            // allowLineNumber keep colons as part of the name.
            if (lastColon > 0 && allowLineNumber) {
                try {
                    lineNumber = Integer.parseInt(value.substring(lastColon + 1));
                    value = value.substring(0, lastColon);
                } catch (NumberFormatException e) {
                    // assume part of file name
                }
            }
            // The result is the resolved path in display form, followed by ":<n>" when a number
            // was split off.
            return PathUtil.toDisplayString(resolveUserPath(value)) + (lineNumber != null ? ":" + lineNumber : "");
        }
        // With no value, the --cwd directory stands in; when that is null too, the process exits
        // with -1.
        if (this.workingDir == null) {
            System.err.println("expected directory after the " + spec.toString() + " command");
            System.exit(-1);
        }
        return PathUtil.toPathString(this.workingDir);
    }

    @NotNull
    private Path resolveUserPath(@NotNull String value)
    {
        Path path = PathUtil.parsePath(value);
        if (path == null) {
            // On Windows, retry without a trailing quote.
            if (value.endsWith("\"") && Platform.isWindows()) {
                // When parsing fails and the value ends in a double quote on Windows, the quote is
                // dropped and parsing is retried. Example: C:\repo" is retried as C:\repo.
                path = PathUtil.parsePath(value.substring(0, value.length() - 1));
            }
            if (path == null) {
                System.err.println("Specified path '" + value + "' is invalid");
                System.exit(-1);
            }
        }
        // Relative paths are made absolute against --cwd; without --cwd they stay relative to the
        // process directory.
        if (!path.isAbsolute() && workingDir != null) {
            return workingDir.resolve(path.toString());
        }
        return path;
    }

    private void startApplication(@NotNull AppEnvironment appEnv, @NotNull final ReviewProduct reviewProduct, @NotNull LaunchRequest launchRequest, @Nullable Boolean migrateFromLegacy, JobManager jobs)
    {
        // All GUI startup logging goes to the norterex.system logger, and initStartup receives
        // that logger before the display exists.
        final AppLogger log = LogFactory.getLogger("norterex.system");
        initStartup(appEnv, log);

        final ProductVersion product = ProductVersion.getInstance();
        // The display is created on the calling thread; that thread later runs the SWT event loop,
        // so all UI work from other threads has to go through SwtUtil.syncExec or asyncExec.
        final Display display = createDisplay(appEnv, getClass(), product.getVersion(), product.getBuild());

        // The display is registered globally before anything else needs it, and the launcher
        // settings are configured against it right after.
        DisplayRegistry.register(DisplayAccess.of(display));
        // preferences was filled by prepareSettings in run; configureSettings here also applies
        // this class's own defaults.
        configureSettings(preferences, display);

        final LaunchRequest finalRequest;
        // Only on macOS and only when the startup flag is set is the platform URL handler
        // registered before the main window exists.
        if (Platform.isMac() && sgStartupFlag) {
            log.info("registering URL handler");
            // Later URLs that reach the callback are forwarded to the running instance as a new
            // launch request in the wt view; anything UrlUtil does not accept as a URL is only
            // logged.
            String registeredUrl = QOsxSwtExt.register(url -> {
                LogFactory.getLogger("norterex.system").info("got URL: " + url);
                if (UrlUtil.isUrl(url)) {
                    InstanceCommunication.sendRequest(new LaunchRequest(LaunchView.wt, url, null), appEnv);
                }
            }, display);
            // A URL delivered at registration replaces the launch path while keeping the requested
            // view and anchor commit.
            if (registeredUrl != null) {
                log.info("got URL: " + registeredUrl);
                if (UrlUtil.isUrl(registeredUrl)) {
                    launchRequest = new LaunchRequest(launchRequest.getView(), registeredUrl, launchRequest.getAnchorCommit());
                }
            }
        }
        // The lambda passed to the executor below needs an effectively final variable, and
        // launchRequest may have been reassigned above.
        finalRequest = launchRequest;

        final SplashProgress progress = SplashScreens.create(Images.getSplashImage(), display, 16);

        // One background executor is shared by the browser, logging, watchers, command server and
        // all startup work below.
        final Executor executor = new BackgroundExecutor();
        setExecutor(executor);
        // The hint text is registered up front, so any master-password prompt can show where to
        // reset it.
        MasterPasswordSupport.setResetHint(
            "To reset or change the master password, use the\n'Authentication' page in the " + AppName.getName() + " preferences."
        );
        Images.init();

        logDisplayInfo(display, log);
        Browser.init(executor);

        // startMainWindow runs on the executor so this thread can enter the event loop right away;
        // dialogs opened during startup need that loop to be running.
        executor.execute(() -> {
            try {
                startMainWindow(appEnv, reviewProduct, finalRequest, display, migrateFromLegacy, executor, jobs, progress);
            } catch (Exception e) {
                // Any exception from startup is reported, then the display is disposed on the UI
                // thread and the process exits with -1.
                Preconditions.report(e);
                SwtUtil.asyncExec(() -> {
                    SwtUtil.dispose();
                    System.exit(-1);
                });
            }
        });

        // Blocks until the event loop returns; the process then exits with status 0 whatever the
        // background thread is still doing.
        SwtUtil.runEventLoop();
        System.exit(0);
    }

    private void startMainWindow(
        @NotNull final AppEnvironment appEnv, @NotNull final ReviewProduct reviewProduct, final LaunchRequest launchRequest, @NotNull final Display display, @Nullable Boolean migrateFromLegacy,
        @NotNull Executor executor, @NotNull JobManager jobs, final SplashProgress progress
    )
    {
        // Runs on the executor thread; every dialog below is created through Dialogs.show or the
        // SwtUtil helpers.
        initUi(appEnv);

        if (Platform.isMac()) {
            // Boolean.TRUE.equals treats a null answer from the emulation check as "not emulated".
            // The unsupported-version dialog is only checked when no emulation was found, so at
            // most one macOS dialog is shown.
            if (Boolean.TRUE.equals(RosettaDetection.isEmulated())) {
                // A false result from Dialogs.show ends the process with status 0, before any lock
                // is taken.
                if (!Dialogs.show(() -> {
                    final MessageDialog sp = new MessageDialog(
                        NotificationKind.STARTUP, "sgStartupRosettaEmulationDetected", "Rosetta-Emulation Detected",
                        "A more performant bundle for " + AppName.getName() + " is available for this version of macOS.",
                        "This version of " + AppName.getName() + " is running in x86-emulation. Please give the bundle for ARM64/M1 from " +
                            (ProductVersion.getInstance().isPreview() ? "[https://www.vendor.example/norterex/preview/ vendor.example/norterex/preview]" : "[https://www.vendor.example/norterex/download/ vendor.example/norterex/download]") +
                            " a try.",
                        "Continue", "Exit",
                        true, SwtUtil.getWindowManager().getActiveWindow()
                    );
                    sp.setLinkHandler(new ButtonAction(false, false, false), Icon.DEFAULT);
                    return sp;
                })) {
                    System.exit(0);
                }
            } else if (
                Platform.isUnsupportedMacVersion() &&
                    !Dialogs.show(() -> {
                        final MessageDialog sp = new MessageDialog(
                            NotificationKind.STARTUP, "sgStartupUnsupportedOsVersion", "Unsupported OS Version",
                            AppName.getName() + " is not officially supported on this version of macOS.",
                            ProductVersion.getInstance().isPreview() ? "You may continue, but at your own risk." : "Instead please give [https://www.vendor.example/norterex/preview/ " + AppName.getName() + " preview] a try.",
                            "Continue", "Exit",
                            true,
                            SwtUtil.getWindowManager().getActiveWindow()
                        );
                        sp.setLinkHandler(new ButtonAction(false, false, false), Icon.DEFAULT);
                        return sp;
                    })
            ) {
                System.exit(0);
            }
        } else if (Platform.isLinux()) {
            // The GTK dialog appears only when the GTK version compares below 3.20 and the SWT
            // version number is above the constant in the condition.
            String gtkVersion = SwtUtil.getGtkVersion();
            // VersionUtil.compare is negative when the first version is lower; for example "3.18"
            // against "3.20" opens the dialog.
            if (VersionUtil.compare(gtkVersion, "3.20") < 0 && SWT.getVersion() > 4932) {
                String blogUrl = "https://www.vendor.example/blog/?p=5015";
                if (!Dialogs.show(() -> {
                    final MessageDialog sp = new MessageDialog(
                        NotificationKind.STARTUP,
                        "sgStartupIncompatibleGtk3Version", "Incompatible GTK3 Version",
                        AppName.getName() + " requires GTK 3.20 or newer.",
                        "Your installed GTK version is " + gtkVersion + " which is *not supported* any more (crashes and all sorts of bugs are expected). We strongly recommend to *update your Linux* to a newer version." +
                            "\n\n" +
                            "If you have to stick with your current Linux version, please refer to:" + "\n\n" +
                            "[https://www.vendor.example/blog/?p=5015 https://www.vendor.example/blog/?p=5015]" + "\n\n" +
                            "for information on how to proceed.",
                        "Continue",
                        "Exit",
                        false,
                        SwtUtil.getWindowManager().getActiveWindow()
                    );
                    sp.setLinkHandler(new ButtonAction(false, true, false), Icon.DEFAULT);
                    return sp;
                })) {
                    System.exit(0);
                } else {
                    // When the dialog returns true, startup continues and the page referenced in
                    // the message is opened through Icon.DEFAULT.
                    Icon.DEFAULT.open(blogUrl, null);
                }
            }
        }

        progress.setText("Trying to find a running instance...");
        // With an update pending, the elevation check runs before any lock is taken, so an
        // elevated process can stop before it registers as the running instance.
        Path lockPath = Updater.getUpdateDir();
        if (Updater.isUpdatePending(lockPath)) {
            checkElevation();
        }
        Path instancePath = InstanceCommunication.getLockFile(appEnv);
        final InstanceLock instanceLock = new InstanceLock(instancePath);
        // Holding this lock file is what makes this process the single running instance.
        boolean instanceLockCreated = instanceLock.tryLock(true, false);
        // Outside development builds, and unless exitRunningInstance is set to false, a new launch
        // asks the running instance to exit, waits one second, and then waits for the lock with
        // lock(true).
        if (!instanceLockCreated && !DebugFlags.isDevelopmentBuild() && SystemProperties.getBoolean("exitRunningInstance", true)) {
            InstanceCommunication.requestExit(appEnv);
            ThreadUtil.sleep(1.0);

            instanceLockCreated = instanceLock.lock(true);
        }
        progress.setProgress(1, 10);

        // If the lock is still held by another process, the launch request is forwarded to it;
        // success disposes the display and exits with status 0.
        if (!instanceLockCreated) {
            progress.setText("Trying to connect to running instance...");
            if (InstanceCommunication.sendRequest(launchRequest, appEnv)) {
                SwtUtil.dispose();
                System.exit(0);
                return;
            }

            // Forwarding failed: a last tryLock with different flags is attempted before an error
            // showing the lock file path ends the process with -1.
            if (!instanceLock.tryLock(true, true)) {
                MessageBoxes.showError(
                    "sgApplicationAlreadyRunning", AppName.getName(),
                    "It seems that " + AppName.getName() + " is already running.",
                    "Instead of running separate instances you can open multiple project windows in " + AppName.getName() + "." +
                        "\n\n" +
                        "If you are sure that no " + AppName.getName() + " instance is running any more you should delete the lock file" +
                        "\n" +
                        PathUtil.toDisplayString(instancePath),
                    false,
                    SwtUtil.getWindowManager().getActiveWindow()
                );
                SwtUtil.dispose();
                System.exit(-1);
            }
        }

        //
        // From this point on, only one instance of SG is running:
        //
        ReportingContext.setSettingsDir(appEnv.getSettingsDir());

        // The startup logger is used from here on for JNA, native-library, command-server and
        // license messages.
        final AppLogger startupLog = LogFactory.getLogger("norterex.startup");
        progress.setText("Setting up JNA...");
        // JNA is set up from the settings directory before NativeLibraries.init.
        initJna(appEnv.getSettingsDir(), startupLog);
        NativeLibraries.init(appEnv, startupLog);
        progress.setProgress(2, 10);

        progress.setText("Setting up logging...");
        // initLogging also installs the SSH loggers, the exception handler and the bug reporter,
        // so failures from here on are reported through it.
        final BugReporter logging = initLogging(appEnv.getSettingsDir(), executor);

        // Runs before the Git and Subversion setup below.
        addToolPaths(appEnv);

        // Git repository support is initialised before the Git SSH log stream is configured; the
        // Subversion client and the platform checks follow.
        initGitRepositorySupport();
        configureGitSsh(appEnv);

        configureSvnKit(appEnv);
        initProduct(ProductVersion.getInstance());
        initPlatform();
        // The result is passed to the license handlers, the update check and the application
        // object.
        final boolean rendererSupported = checkRendererSupport();
        progress.setProgress(3, 10);

        progress.setText("Loading settings...");
        // The same set is handed to the settings model and to reportSettingsProblems, so whatever
        // the model adds while loading can be reported.
        final Set deletedConnections = new HashSet();
        final SettingsModel session1 = new SettingsModel(deletedConnections, appEnv, reviewProduct);
        UsageStatistics startupTrace = session1.getUsageStatistics();
        // Each count below is a usage-statistics key; the "started" count later decides whether
        // the startup survey is due.
        startupTrace.count("started");
        //
        final String osName = StringUtil.normalize(SystemProperties.OS_NAME).toLowerCase();
        startupTrace.count("system.os");
        // The OS name is normalised and lower-cased into the key, for example system.os.name.linux
        // and system.os.version.linux/<version>.
        startupTrace.count("system.os.name." + osName);
        startupTrace.count("system.os.version." + osName + "/" + SystemProperties.OS_VERSION);
        if (Boolean.TRUE.equals(RosettaDetection.isEmulated())) {
            startupTrace.count("system.os.rosettaX86Emulation");
        }
        // The Java version is normalised and lower-cased the same way before it becomes part of
        // the key.
        startupTrace.count("system.java.version." + StringUtil.normalize(JavaInfo.getVersion().toLowerCase()).toLowerCase());
        //
        final Locale locale = LocaleUtil.getLocale();
        // A null locale is counted under the literal key i18n.locale.<null>.
        startupTrace.count("i18n.locale." + (locale != null ? locale.toLanguageTag() : "<null>"));
        //
        final AppSettings appSettings = session1.getAppSettings();
        // Bug reports get access to the loaded app settings from this point on.
        ReportingContext.setAppSettings(appSettings);
        // The migrated flag is written only once, on the first start with these settings; a null
        // migrateFromLegacy is stored as false.
        if (appSettings.getMigrated() == null) {
            appSettings.setMigrated(Boolean.TRUE.equals(migrateFromLegacy));
        }
        // Themes are applied on the UI thread and block this thread until done.
        SwtUtil.syncExec(() -> {
            final ThemeSettings themePreference = appSettings.getThemeSettings();
            final String themeId = themePreference.getThemeId();
            final String themeFile = resolveThemeFile(
                display, themeId,
                "norterex-light-theme.properties", "norterex-dark-theme.properties", "norterex-dark-default-theme.properties"
            );
            // A theme file is passed only for the "auto" theme or a custom theme; every other
            // theme id gets null.
            appSettings.getAppearance().applyTheme(
                display,
                "auto".equals(themeId) || themePreference.isCustomTheme() ? themeFile : null
            );
        });
        // The user's Git e-mail, when readable, is set on AppName for later use.
        loadEmailCredential(session1);

        GitFlowConfig.readDevelopBranchName(appSettings.getGitSettings().getGitFlowSettings());
        // All later startup problems are collected in this notification center instead of being
        // shown as separate dialogs.
        final NotificationCenter productInfo = NotificationCenters.create(session1.getNotificationSettings());
        addGtkWarnings(productInfo);
        reportSettingsProblems(productInfo, deletedConnections);
        checkDeprecatedProperties(productInfo);
        progress.setProgress(5, 10);

        // Linux only; it may switch the configured Git executable before the trigger watcher and
        // the application read it.
        checkBundledGit(appSettings.getGitSettings(), appEnv, executor, productInfo, startupTrace, session1.getStores().getGitStore());

        // The handler reads the Git executable through a supplier on each use, so it sees later
        // changes to the Git settings.
        final TriggerWatcher trigger = TriggerWatcher.start(
            appEnv.getTriggerDir(),
            JobManager.getGlobal().getScheduler(),
            new TriggerHandler(
                productInfo,
                () -> appSettings.getGitSettings().getGitExecutable()
            ),
            "norterex-trigger-",
            executor
        );

        progress.setText("Installing command server...");
        CommandServer commandServer1;
        try {
            // The command server lets later launches forward requests to this instance.
            commandServer1 = InstanceCommunication.startCommandServer(appEnv, executor);
        } catch (IOException e) {
            startupLog.logError(e);
            CommandServerFailure.report();
            // Without a command server the method returns here, so no application object or main
            // window is created by this call.
            return;
        }
        // The activation handler is added now but only gets its context once the application
        // exists; until then only activation and ping requests have handlers.
        final ActivationCommandHandler commandSink = new ActivationCommandHandler();
        final CommandServer commandServer = commandServer1;
        // The server can be null; then no handlers are registered and the command port passed to
        // the application becomes -1.
        if (commandServer != null) {
            commandServer.addHandler(commandSink);
            commandServer.addHandler(new PingCommandHandler());
        }

        final SettingsModel session2 = session1;
        final UpdateSettings updateState = appSettings.getUpdateSettings();
        final ProductVersion product = ProductVersion.getInstance();
        final NorteRexApplication app;

        // Only after a migration is the user offered automatic update checks.
        if (Boolean.TRUE.equals(migrateFromLegacy)) {
            checkAutoUpdate(appSettings);
        }

        registerJobs(session1, productInfo, executor, jobs);

        final boolean rendererSupported1 = rendererSupported;
        Boolean clearUpdaterDir = null;
        // The updater directory is cleared by default; the result, or null when disabled, is
        // handed to runAfterUpdates.
        if (SystemProperties.getBoolean("startup.clearUpdaterDir", true)) {
            final Path updaterPath = Updater.getUpdaterDir(lockPath);
            clearUpdaterDir = Updater.clearUpdaterDir(appEnv.getSettingsDir().resolve("updater-log.txt"), updaterPath);
        }

        // Both handlers must be set before start so license events during startup reach them.
        reviewProduct.setActivationHandler(new ActivationHandler(reviewProduct, rendererSupported1));
        reviewProduct.setLicenseHandler(new LicenseHandler(reviewProduct, rendererSupported1));
        reviewProduct.start(executor);

        // checkLicense may show a registration dialog or end the process; it returns the license
        // status and whether that dialog was shown.
        final LicenseResult licenseResult = checkLicense(appEnv, reviewProduct, session2, executor);
        final LicenseStatus licenseStatus = (LicenseStatus)licenseResult.first;
        final boolean showLicense = (Boolean)licenseResult.second;
        {
            final boolean notProfessional = reviewProduct.getLicenseInfo().getType() != LicenseType.professional;
            final boolean isPreviewBuild = product.isPreview();

            // Non-short-circuit | evaluates every operand. A professional release build never
            // checks here; any other build checks when automatic mode has not yet checked this
            // version, and a preview build also checks when its beta expiry is set, a license
            // dialog was shown, or a check was requested.
            if ((notProfessional || isPreviewBuild) && (false
                | (isPreviewBuild && product.getBetaExpired() != null)
                | (isPreviewBuild && showLicense)
                | (isPreviewBuild && appSettings.isUpdateCheckRequested())
                | (updateState.getCheckMode() == UpdateCheckMode.AUTOMATIC && !updateState.isCheckedFor(product))
            )) {
                // The version is marked as checked and the settings flagged changed before the
                // network check starts.
                updateState.markChecked(product);
                appSettings.setChanged(true);
                progress.setText("Checking for update...");
                checkForUpdates(appEnv, reviewProduct, executor, appSettings, commandServer, rendererSupported1);
            }
            // Always called: an expired beta shows a blocking dialog here and may end the process.
            showBetaExpiry();
        }
        // License notifications are queued after the update decision and before loading completes.
        checkLicenseUpdates(reviewProduct, session2, productInfo, licenseStatus);
        // Loading is marked finished before the shutdown hook that writes the settings is added.
        session2.finishLoading();

        ShutdownHooks.add("write settings", true, () -> session2.save());

        //
        // Early checks
        //
        final boolean fullSetup = DebugFlags.isDevelopmentBuild() || SystemProperties.getString("debug.fastSetup", (String)null) == null;
        // The setup wizard and the startup survey share this holder; a set value after the wizard
        // suppresses the survey.
        final StatInfoState statInfo = new StatInfoState();
        if (fullSetup) {
            // A false result from the wizard disposes the display and exits with status 0.
            if (!SetupWizard.run(appSettings, appEnv, statInfo)) {
                SwtUtil.dispose();
                System.exit(0);
            }
        }
        // The survey is only shown after full setup, when the wizard did not set the holder and
        // the usage statistics have reached a count of 30.
        if (fullSetup && !statInfo.isSet() && UsageStatistics.reachedCount(startupTrace, 30)) {
            if (!StartupSurvey.show(appSettings, appEnv)) {
                SwtUtil.dispose();
                System.exit(0);
            }
        }

        // Filled only on macOS when detect.env is on; on other platforms the application receives
        // an empty map.
        final Map environmentVariables = new HashMap();
        if (Platform.isMac()) {
            if (SystemProperties.getBoolean("detect.env", true)) {
                progress.setProgress(55, 100);
                progress.setText("Determining shell environment...");
                // On failure the map stays empty and an error notification is queued instead.
                loadShellEnvironment(environmentVariables, productInfo, executor);
            }
        }

        final ReviewProductContext productContext = reviewProduct.getLicenseInfo();
        // The license type and state are logged once for diagnostics.
        startupLog.info("License type is '" + productContext.getLicenseTypeName() + "', Review=" + productContext.getReviewState());

        // app & GUI
        progress.setProgress(6, 10);
        final int commandPort = commandServer != null ? commandServer.getPort() : -1;
        // Most of the objects built above are handed to the application here.
        app = new NorteRexApplication(appEnv,
            reviewProduct, preferences, session1, productInfo, commandPort, environmentVariables,
            executor, trigger, rendererSupported1, logging, display);
        // General settings are applied after the application exists; the remaining checks then
        // queue notifications against the same notification center.
        applyGeneralSettings(session2.getGeneralSettings().getValue());
        checkGithubCredentials(session2, productInfo);
        checkUserConfig(session2, productInfo, startupLog);
        // No notification is attached here; the application's scan listener receives the results.
        scheduleRepoScan(appEnv, session2.getAppSettings().getGitSettings(), startupTrace, productInfo, executor, app.getScanListener(), null, startupLog);
        showSocialMedia(appSettings, productContext, productInfo);

        // The disposer is registered only once the application exists, so a shutdown before this
        // point has nothing to dispose.
        ShutdownHooks.addDisposer("NorteRex app dispose", () -> app.dispose());

        progress.setText("Creating tray icon...");
        // The dock icon and about dialog are created on the UI thread, and this thread waits for
        // them.
        SwtUtil.syncExec(() -> {
            showTrayIcon(app, display);
            createAboutDialog(app);
        });

        progress.setProgress(7, 10);
        // These handlers need the application's openers and controllers, so they can only be added
        // after construction.
        if (commandServer != null) {
            commandSink.setContext(app.getContext());
            commandServer.addHandler(new OpenRepositoryHandler(app.getRepositoryOpener()));
            commandServer.addHandler(new LogCommandHandler(app.getLogWindowOpener()));
            commandServer.addHandler(new BlameCommandHandler(app.getLogWindowOpener()));
            commandServer.addHandler(new DiffCommandHandler(app.getLogWindowOpener()));
            // The DeepGit command handler is added only when the feature flag is on; the other
            // handlers are always added.
            if (Features.EXTENDED_COMMANDS) {
                commandServer.addHandler(new DeepGitCommandHandler(app.getWindowController()));
            }
            commandServer.addHandler(new CloneCommandHandler(app.getWindowController(), executor));
            commandServer.addHandler(new AddRepositoryHandler(app.getWindowController(), executor));
            commandServer.addHandler(new InvestigateCommandHandler(app.getWindowController(), executor));
            commandServer.addHandler(new PreferencesCommandHandler(app.getPreferencesOpener()));
            commandServer.addHandler(new ExitCommandHandler());
            commandServer.addHandler(new ToolCommandHandler(app.getSettings()));
        }

        //
        // Activate
        //
        runAfterUpdates(app,
            () -> {
                // Runs either immediately or through the updater when a pending update is found.
                onStartupFinished(appEnv);

                LaunchView requestedView = launchRequest.getView();
                String requestedPath = launchRequest.getPath();
                boolean isLog = requestedView == LaunchView.log;
                // Log, blame and DeepGit requests with a path are performed as commands; a false
                // result falls back to opening the main window and returns from this block.
                if (isLog || requestedView == LaunchView.blame || requestedView == LaunchView.deepGit) {
                    if (requestedPath != null) {
                        progress.setText("Performing command...");
                        // The command gets the progress range from 0 to 9 of 10 on the splash
                        // screen.
                        if (!app.getWindowController().performCommand(requestedPath, launchRequest, ProgressRange.of(progress, 0, 9, 10))) {
                            app.getWindowController().openMainWindow(requestedPath, isLog);
                            return;
                        }
                    } else {
                        progress.setText("Showing main window...");
                        // Without a path, the main window opens; for the log view the second
                        // argument asks for the log.
                        app.getWindowController().openMainWindow(requestedPath, isLog);
                    }
                } else {
                    progress.setText("Showing main window...");
                    app.getWindowController().openMainWindow(requestedPath, isLog);
                }

                // The reopen handler is installed later on the UI thread and brings the window
                // controller back to the front.
                if (Platform.isMac()) {
                    SwtUtil.asyncExec(() -> MacReopenHandler.install(display, () -> app.getWindowController().activate()));
                }

                //
                // Event detection
                //
                final OperationLogHandler operationLogHandler = new OperationLogHandler(app, true, SwtUtil.getWindowManager().getActiveWindow());
                // All watchers below share the repository set, mail watch manager, application
                // context and executor.
                final MailWatchManager mailWatchManager = app.getMailWatchManager();
                final RepoSet repositories = session2.getRepositories();
                final AppContext resources = app.getContext();
                // Starts watching repository changes for operation logging, notifications,
                // triggers and usage statistics.
                RepositoryChangeWatcher.start(
                    repositories, session2.getRepositoryGrouping(),
                    appSettings.getWatchSettings(),
                    operationLogHandler,
                    productInfo, trigger,
                    mailWatchManager,
                    resources,
                    executor,
                    startupTrace
                );
                // Incoming-change watching uses the DevOps settings, and the supplied runnable
                // shows the notifications in the active window.
                IncomingChangesWatcher.start(
                    repositories, session2.getRepositoryGrouping(),
                    appSettings.getWatchSettings(),
                    session2.getDevOpsSettings(),
                    operationLogHandler,
                    mailWatchManager,
                    () -> app.showNotifications(true, SwtUtil.getWindowManager().getActiveWindow()),
                    productInfo,
                    startupTrace,
                    executor
                );
                // The state watcher only needs the repositories and the context.
                RepositoryStateWatcher.start(repositories, resources);
                BackgroundWatchers.start(app.getRepositoryWatcher(), app.getSettings().getRepositories(), mailWatchManager, app.getBackgroundTasks(), productInfo, resources, executor);
            }, clearUpdaterDir,
            SwtUtil.getWindowManager().getActiveWindow()
        );

        // The restart handler is registered with the product object after the window and watchers
        // exist.
        reviewProduct.registerApplication(AppName.getShortName(), app.getRestartHandler());
    }


    /**
     * Linux only, and at most one notification: an old GTK version, or otherwise a theme outside
     * the accepted set.
     */
    private void addGtkWarnings(NotificationCenter productInfo)
    {
        if (Platform.isLinux()) {
            final String gtkVersion = SwtUtil.getGtkVersion();
            // The notification key contains the GTK version, so each distinct old version gets its
            // own key.
            if (VersionUtil.compare(gtkVersion, "3.20") < 0) {
                productInfo.add(
                    new OldGtkVersionNotification(
                        this,
                        "linux.gtkversion-" + gtkVersion, null, "Old GTK3 version detected.",
                        Severity.INFO, null, true, productInfo,
                        gtkVersion
                    )
                );
            } else {
                // A GTK_THEME environment value takes precedence over the theme SWT reports.
                final String gtkTheme = System.getenv("GTK_THEME");
                final String theme = gtkTheme != null ? gtkTheme : SwtUtil.getGtkTheme();
                // Only the prefix is compared; for example "Adwaita:dark" or "Yaru-dark" pass,
                // while "Arc-Dark" queues the notification.
                if (
                    !theme.startsWith("Adwaita") &&
                        !theme.startsWith("Ambiance") &&
                        !theme.startsWith("Yaru") &&
                        !theme.equals("Adw-dark")
                ) {
                    productInfo.add(
                        new UnsupportedGtkThemeNotification(
                            this,
                            "linux.theme", null, "Unsupported GTK theme detected.",
                            Severity.INFO, null, true, productInfo,
                            theme, gtkVersion
                        )
                    );
                }
            }
        }
    }

    /**
     * Reads the environment of the user's shell and copies it into map; called only on macOS
     * during startup.
     */
    private void loadShellEnvironment(Map map, NotificationCenter productInfo, Executor executor)
    {
        final AppLogger log = ShellEnvironment.LOG;
        final ShellEnvironment shell = new ShellEnvironment(executor);
        final Map env;
        try {
            // read is the only call that can throw ShellException, and putAll happens only after
            // it returned, so the map receives all entries or none.
            env = shell.read();

            // Remove unchangeable and useless variables.
            env.remove("_");
            env.remove("PWD");

            map.putAll(env);
        } catch (ShellException e) {
            // Parse failures are logged and shown as an error notification; startup goes on with
            // an empty map.
            log.error("failed to parse environment", e);
            productInfo.add(
                new EnvironmentParseNotification(
                    this,
                    "env.parse", null, "The shell environment could not be parsed.",
                    Severity.ERROR, null, true, productInfo
                )
            );
            return;
        }

        // What is logged here is Environments.CURRENT, not the map that was just filled.
        log.info("Detected shell environment:");
        DiagnosticsLogger.logEnvironment(log, Environments.CURRENT);
    }

    private void checkBundledGit(GitSettings gitConfig, AppEnvironment appEnv, Executor executor, NotificationCenter productInfo, @NotNull UsageStatistics startupTrace, SettingsStore store)
    {
        // Only Linux installs are checked for a bundled Git.
        if (!Platform.isLinux()) {
            return;
        }

        // A null result means there is no bundled Git to offer: it is missing, already the primary
        // executable, unusable or of unknown version.
        final LicenseResult bundledGitResult = checkBundledGitPath(appEnv, gitConfig, executor, startupTrace);
        if (bundledGitResult == null) {
            return;
        }
        final Path bundledGitPath = (Path)bundledGitResult.first;
        final String bundledGitVersion = (String)bundledGitResult.second;
        if (bundledGitVersion == null) {
            return;
        }
        // Reaching here means the bundled Git is not the primary executable, though it may still
        // be in the list.
        final String gitVersion = GitExecutable.getVersion(gitConfig.getGitExecutable(), executor);
        //
        if (gitVersion == null) {
            // When the configured Git reports no version, the bundled one silently becomes the
            // only executable.
            gitConfig.setGitExecutables(Collections.singletonList(bundledGitPath));
            return;
        }
        final boolean isBundledGitActive = gitConfig.getGitExecutables().contains(bundledGitPath);
        // Example: configured 2.30 and bundled 2.40 give true, so the bundled Git replaces the
        // list and a notification is queued. Configured 2.45 against bundled 2.40 gives false and
        // only queues a notification.
        final boolean shouldBeUsed = VersionUtil.compare(gitVersion, bundledGitVersion) < 0;
        // The bundled Git is suggested only when it is newer. When the bundled Git is active and the
        // configured version is below `GitVersions.MIN_VERSION`, the bundled Git is made the
        // single executable without a notification.
        if (isBundledGitActive && !shouldBeUsed) {
            return;
        }
        if (isBundledGitActive && VersionUtil.compare(gitVersion, GitVersions.MIN_VERSION) < 0) {
            gitConfig.setGitExecutable(bundledGitPath);
            return;
        }
        if (shouldBeUsed) {
            gitConfig.setGitExecutables(Collections.singletonList(bundledGitPath));
        }
        // The notification receives everything it needs, including the settings store, so it can
        // change the configured executable itself.
        productInfo.add(
            new BundledGitNotification(
                this,
                "bundledGitDetected", null, "Bundled Git available.",
                Severity.INFO, null, true, productInfo,
                shouldBeUsed, bundledGitVersion, gitVersion, isBundledGitActive, gitConfig, bundledGitPath, store
            )
        );
    }

    /**
     * Queues a notification only when an enabled GitHub access token without a host is stored and
     * at least one connection URL points to github.com.
     */
    private void checkGithubCredentials(@NotNull SettingsModel session, @NotNull NotificationCenter productInfo)
    {
        boolean foundGithubAccount = false;
        for (Credential credential : (List<Credential>)session.getCredentials().getAll()) {
            if (!(credential instanceof AccessTokenCredential)) {
                continue;
            }
            AccessTokenCredential accessToken = (AccessTokenCredential)credential;
            // Tokens with an explicit host are skipped; only host-less GitHub tokens count.
            if (accessToken.getHost() != null) {
                continue;
            }
            if (!accessToken.isGitHub()) {
                continue;
            }
            if (accessToken.isDisabled()) {
                continue;
            }
            foundGithubAccount = true;
            break;
        }
        if (!foundGithubAccount) {
            return;
        }
        boolean foundGithubRepository = false;
        for (RemoteConnection connection : (List<RemoteConnection>)session.getConnections().getAll()) {
            // The URL is lower-cased, so "GitHub.com" matches too.
            if (connection.getUrl().toLowerCase().contains("github.com")) {
                foundGithubRepository = true;
                break;
            }
        }
        if (!foundGithubRepository) {
            return;
        }
        // publish is used here; most checks in this class queue notifications the same way.
        new RedundantCredentialsNotification(
            this,
            "github", null, "Redundant GitHub credentials.",
            Severity.INFO, null, true, productInfo
        ).publish();
    }

    /**
     * Reads the user's global Git config with the configured executable and queues notifications
     * for settings that cause trouble with many repositories.
     */
    private void checkUserConfig(@NotNull SettingsModel session, @NotNull NotificationCenter productInfo, @NotNull AppLogger log)
    {
        try {
            final RepositoryOptions options = GitExecutable.createOptions(session.getAppSettings().getGitSettings().getGitExecutable());
            final GitConfig config = GitRepository.loadUserConfig(options);
            // The gc.autoDetach check only applies above 10 repositories, and an unset value
            // counts as true.
            if (AppSettings.getRepositoryCount(session.getAppSettings()) > 10 && config.getBoolean("gc", null, "autoDetach", true)) {
                new GcAutoDetachNotification(
                    this,
                    "problematicGcConfiguration", "gc.autoDetach", null, "Possibly problematic Git GC configuration",
                    Severity.INFO, null, true, productInfo,
                    session, log
                ).publish();
            }
            // Any svn-remote subsection in the user config queues a notification.
            if (config.getSubsections("svn-remote").size() > 0) {
                new SvnRemoteConfigNotification(
                    this,
                    "userconfig.svn-remote", null, "Unexpected Git config items",
                    Severity.INFO, null, true, productInfo
                ).publish();
            }
        } catch (ConfigException e) {
            // A config that cannot be loaded is only logged; no notification is queued.
            log.error("error loading user config", e);
        }
    }

    /**
     * Schedules a background scan when a Git executable is configured; callers may pass a listener
     * and a notification to attach.
     */
    private void scheduleRepoScan(
        @NotNull AppEnvironment appEnv, @NotNull GitSettings gitConfig, @NotNull UsageStatistics startupTrace, @NotNull NotificationCenter productInfo,
        @NotNull Executor executor, @Nullable final ScanListener scanListener, @Nullable final Notification notification, @NotNull AppLogger log
    )
    {
        // The Git executable path; without one no scan is scheduled.
        final Path repoPath = gitConfig.getGitExecutable();
        if (repoPath == null) {
            return;
        }

        // The task runs on the shared executor, so this method returns at once.
        executor.execute(
            new RepositoryScanTask(
                this, repoPath, executor, notification,
                productInfo, log, scanListener, appEnv, gitConfig, startupTrace
            )
        );
    }

    /**
     * Used before taking the instance lock when an update is pending; on Windows it detects
     * whether the process runs elevated by trying to write into the system root.
     */
    private void checkElevation()
    {
        final String elevationProp = SystemProperties.getKey("startup.elevationCheck");
        // Skipped on other platforms or when the startup.elevationCheck property is false.
        if (!Platform.isWindows() || !SystemProperties.getBooleanByKey(elevationProp, true)) {
            return;
        }

        //
        // Try to create a file in the SystemRoot directory.
        //
        final String systemRoot = System.getenv("SystemRoot");
        // Without %SystemRoot% the check cannot run, so a warning is shown and the process exits
        // with status 1.
        if (systemRoot == null) {
            MessageBoxes.showWarning(
                "sgApplicationCouldNotDetermineSystemRoot", "Start Up",
                "Could not determine %SystemRoot% environment variable.",
                AppName.getName() + " requires the system root to determine whether it's running elevated.",
                false,
                SwtUtil.getWindowManager().getActiveWindow()
            );
            System.exit(1);
        }

        final Path rootPath = Paths.get(systemRoot);
        final Path probe;
        try {
            // Creating a file in the system root normally needs elevated rights, so success is
            // taken as proof of elevation.
            probe = Files.createTempFile(rootPath, "norterex", "tmp");
        } catch (IOException e) {
            return; // cannot write there: not elevated
        }
        // The probe is deleted before the warning, and the process exits with status 1 so the user
        // can restart it without elevation.
        if (Files.exists(probe)) {
            PathUtil.delete(probe);
            MessageBoxes.showWarning(
                "sgApplicationStartedWithElevation", "Start Up",
                AppName.getName() + " has been started with elevation.",
                AppName.getName() + " has detected that it's running in elevated mode which is not expected, but may be the result of an upgrade. Please restart " + AppName.getName() + " manually.",
                false,
                SwtUtil.getWindowManager().getActiveWindow()
            );
            System.exit(1);
        }
    }

    /**
     * Makes sure the settings directory exists and is populated, applies file renames and forced
     * default replacements, and loads the launcher properties into preferences; returns the
     * migration state used by startMainWindow.
     */
    @Nullable
    private Boolean prepareSettings(AppEnvironment appEnv, LauncherConfig configLoader)
    {
        final Path settingsDir = appEnv.getSettingsDir();

        // Stays null when the directory already existed, so later code can tell an existing setup
        // from a new one.
        Boolean migrateFromLegacy = null;

        // All default copying and migration happen only when the settings directory is created
        // here.
        if (!Files.isDirectory(settingsDir)) {
            if (!PathUtil.createDirectories(settingsDir)) {
                System.err.println("Could not find/create directory \"" + PathUtil.toDisplayString(settingsDir) + "\"!");
                System.exit(-1);
            }

            // A fresh directory starts as "not migrated"; only hasLegacyConfig can turn this into
            // TRUE.
            migrateFromLegacy = Boolean.FALSE;

            {
                copyDefaultSettingsFile("accelerators.yml", appEnv);
                copyDefaultSettingsFile("devops.yml", appEnv);
                copyDefaultSettingsFile("credentials.yml", appEnv);
                copyDefaultSettingsFile("hosting-providers.yml", appEnv);
                copyDefaultSettingsFile("preferences.yml", appEnv);
                copyDefaultSettingsFile("repositories.yml", appEnv);
                copyDefaultSettingsFile("repository-grouping.yml", appEnv);
                copyDefaultSettingsFile("tools.yml", appEnv);
                copyDefaultSettingsFile("ui-config.yml", appEnv);
                copyDefaultSettingsFile("ui-state.yml", appEnv);
                copyDefaultSettingsFile("norterex.properties", appEnv);
                // Migration runs after the defaults were copied and only when the environment
                // allows it.
                if (appEnv.isMigrationAllowed()) {
                    migrateFromLegacy = hasLegacyConfig(settingsDir);
                }
                // The license is copied after the migration step.
                copyDefaultSettingsFile("license", appEnv);
            }
        }
        // Loaded after migration, so a migrated norterex.properties is the one that is read.
        configLoader.load();
        // Runs on every start, not only for new directories, so the settings files always end up
        // under the current name.
        renameBugtrackerFiles(settingsDir);

        //
        // Replace some settings files in startup folder with those in install folder.
        //
        final String replaceList = SystemProperties.getString("startup.settingsToReplaceFromDefaults", (String)null);
        if (replaceList != null) {
            // The list is split on commas and spaces, for example "preferences.yml, tools.yml".
            final List<String> list = StringUtil.split(replaceList, ", ", false);
            for (String name : list) {
                // If any listed .yml file is missing, the default settings files are created once
                // and the loop stops.
                if (name.toLowerCase(Locale.ROOT).endsWith(".yml") && !Files.isRegularFile(PathUtil.resolve(appEnv.getSettingsDir(), name))) {
                    // Create the default settings files first.
                    final SettingsModel session = new SettingsModel(new HashSet<>(), appEnv, null);
                    session.createDefaults(false);
                    break;
                }
            }

            // Files are replaced only where a default of that name exists in the defaults
            // directory; other names are skipped without notice.
            for (String name : list) {
                final Path defaultPath = PathUtil.resolve(appEnv.getDefaultsDir(), name);
                if (Files.isRegularFile(defaultPath)) {
                    final Path targetPath = PathUtil.resolve(appEnv.getSettingsDir(), name);
                    // YAML files go through YamlFiles.replace; any other file is copied over the
                    // target.
                    if (name.toLowerCase(Locale.ROOT).endsWith(".yml")) {
                        YamlFiles.replace(defaultPath, targetPath);
                    } else {
                        copyFile(defaultPath, targetPath, true);
                    }
                }
            }
        }

        // From here on preferences is non-null for the rest of startup.
        preferences = configLoader.getProperties();
        // The SSH default user defaults to the OS user name when the properties set none.
        preferences.setDefaultValue("ssh.defaultUser", SystemProperties.USER_NAME);
        return migrateFromLegacy;
    }

    /**
     * Configures logging from the bundled logger properties and writes version, build, installed
     * build, library, system and path information as the first log lines.
     */
    private void logStartupInfo(AppEnvironment appEnv)
    {
        initLoggingConfiguration(appEnv, "/norterex/logger.properties", null);
        final AppLogger log = LogFactory.getLogger("norterex.system");
        log.info(AppName.getName() + " version " + ProductVersion.getInstance().getFullVersion());
        log.info(AppName.getName() + " running build " + ProductVersion.getInstance().getBuild());
        try {
            // A missing or unreadable installation record only produces a warning.
            final int installBuild = InstallationInfo.read(InstallationInfo.getInstallDir()).getBuildNumber();
            log.info(AppName.getName() + " installed build " + installBuild);
        } catch (IOException e) {
            log.warn("Could not read installation build number", e);
        }
        log.info("SVNKit version " + Version.getVersionString());
        logSystemInfo();
        logPaths(appEnv, log);
    }

    /**
     * Sets up bug and crash reporting, third-party loggers and the exception handler;
     * startMainWindow passes the returned reporter on to the application.
     */
    private BugReporter initLogging(Path path, Executor executor)
    {
        final ReportHandler logCallback = new ReportHandler(this, executor);
        // One constant decides everything: with reporting disabled, no report handler is set and
        // both report URLs are null.
        final boolean reportingEnabled = AppSettings.REPORTING_ENABLED;
        ReportingContext.setReportHandler(reportingEnabled ? logCallback : null);
        final BugReporter logging = BugReporter.create(
            ProductVersion.getInstance(),
            reportingEnabled ? SystemProperties.getString("bug.report.url", "https://www.vendor.example/api/bugreport/norterex") : null,
            reportingEnabled ? SystemProperties.getString("crash.report.url", "https://www.vendor.example/api/crashreport/norterex") : null,
            executor,
            false
        );
        // Trigger logging is set to debug level on every start.
        Trigger.setLevel(LogLevel.DEBUG);
        if (ProductVersion.getInstance().isPreview()) {
        }

        final AppLogger log = LogFactory.getLogger("norterex.system");
        // The class path is logged once for diagnostics.
        DiagnosticsLogger.logClassPath(NorteRexLauncher.class.getClassLoader(), log);

        // The SSH library loggers and the exception handler are installed right after
        // LoggingSetup.init.
        LoggingSetup.init();
        setupSshLogger();
        setupJschLogger();
        installExceptionHandler();

        // The reporter is stored in the base class before being returned.
        setBugReporter(logging);
        return logging;
    }

    /**
     * Routes the JSch library's log output through this launcher.
     */
    private void setupJschLogger()
    {
        com.jcraft.jsch.JSch.setLogger(new JschLogger(this));
    }

    private void setupSshLogger()
    {
        // The Trilead SSH logger has to be enabled explicitly as well as being set.
        Logger.enabled = true;
        Logger.logger = new SshLogger(this);
    }

    /**
     * Adds the install directory and its lib and bin folders to the JF instance on every platform
     * except macOS.
     */
    private void addToolPaths(AppEnvironment appEnv)
    {
        if (Platform.isMac()) {
            return;
        }

        final Path installDir = appEnv.getInstallDir();
        final JF pathRegistry = JF.getInstance();
        pathRegistry.add(installDir);
        pathRegistry.add(installDir.resolve("lib"));
        pathRegistry.add(installDir.resolve("bin"));
        // The extra source-tree path is added only outside development builds.
        if (!DebugFlags.isDevelopmentBuild()) {
            pathRegistry.add(installDir.resolve("src/base/components/file/lib"));
        }
    }

    /**
     * Makes sure the product is licensed before the GUI starts, showing a registration or expired
     * dialog when needed; any path that ends unlicensed exits with status 1.
     */
    private LicenseResult checkLicense(AppEnvironment appEnv, ActivationManager activation, SettingsModel session, Executor executor)
    {
        // The machine ids are logged for support purposes.
        LogFactory.getLogger("startup").info("machine ids: " + activation.getMachineIds());

        final AppSettings appSettings = session.getAppSettings();
        LicenseStatus status = activation.getLicenseStatus();
        // A one-element array lets the dialog lambda report back that it was built.
        boolean[] startedFlag = {false};
        if (status.requiresRegistration()) {
            // An expired evaluation is not refreshed; any other status needing registration is
            // re-read first.
            if (status != LicenseStatus.EVALUATION_EXPIRED) {
                status = activation.refreshLicenseStatus();
            }
            if (status.requiresRegistration()) {
                final String fastSetup = SystemProperties.getString("debug.fastSetup", (String)null);
                if (!DebugFlags.isDevelopmentBuild() && fastSetup != null) {
                    // The debug.fastSetup value has the form "<git-path>,<license-path>", for
                    // example "/usr/bin/git,/tmp/license"; fewer than two parts make the indexing
                    // below throw.
                    final String[] parts = fastSetup.split(",");
                    appSettings.setShowWelcome(false);
                    appSettings.setShowTips(false);
                    // The given Git path is only used when no Git executable is configured yet.
                    if (appSettings.getGitSettings().getGitExecutable() == null) {
                        appSettings.getGitSettings().setGitExecutable(Paths.get(parts[0]));
                    }
                    try {
                        // A copy failure is rethrown unchecked, which ends startup through the
                        // executor's error handling.
                        FileUtil.copy(Paths.get(parts[1]), appEnv.getSettingsDir().resolve("license"));
                    } catch (IOException e) {
                        throw new UncheckedException(e);
                    }
                    // The status is read again after the license was copied; the result is not
                    // used here.
                    activation.getLicenseStatus();
                } else { // if fastSetup
                    final LicenseStatus finalStatus = status;
                    if (!Dialogs.show(() -> {
                        final Callback callback = SwtUtil.getWindowManager().getActiveWindow();
                        // The flag is set whenever the dialog factory runs, whichever dialog it
                        // creates.
                        startedFlag[0] = true;
                        // An expired evaluation gets the expired-license dialog; every other
                        // status gets the registration dialog.
                        if (finalStatus != LicenseStatus.EVALUATION_EXPIRED) {
                            return new RegistrationDialog(
                                finalStatus,
                                activation, appEnv, session,
                                executor,
                                callback
                            );
                        } else {
                            return new ExpiredLicenseDialog(finalStatus, activation, null, callback);
                        }
                    }
                    )) {
                        // A false result from the dialog disposes the display and exits with
                        // status 1.
                        SwtUtil.dispose();
                        System.exit(1);
                    }
                }
            }
        }

        // Whatever happened above, an unlicensed product ends the process here.
        if (activation.isLicensed()) {
            // Standard case.
        } else {
            SwtUtil.dispose();
            System.exit(1);
        }
        // The returned status is the one read before any dialog was shown.
        return new LicenseResult(status, startedFlag[0]);
    }

    /**
     * Enforces update checks for non-professional licenses and queues the license-related
     * notifications.
     */
    private void checkLicenseUpdates(ActivationManager activation, SettingsModel session, NotificationCenter productInfo, LicenseStatus status)
    {
        final AppSettings appSettings = session.getAppSettings();
        // Non-professional licenses cannot keep update checks disabled: DISABLED is switched to
        // AUTOMATIC.
        if (activation.getLicenseInfo().getType() != LicenseType.professional) {
            if (appSettings.getUpdateSettings().getCheckMode() == UpdateCheckMode.DISABLED) {
                appSettings.getUpdateSettings().setCheckMode(UpdateCheckMode.AUTOMATIC);
            }
        }

        // License notifications, version expiry and license status are checked in this order.
        checkLicenseNotifications(activation, productInfo);
        checkExpiredVersion(activation.getLicenseInfo(), productInfo);
        checkLicenseStatus(ProductVersion.getInstance(), status, activation.getLicenseDetails(), productInfo);
    }

    /**
     * Only non-commercial licenses are checked: a hard expiry blocks start, a soft one only warns.
     */
    private void checkExpiredVersion(LicenseInfo licenseInfo, NotificationCenter productInfo)
    {
        if (licenseInfo.getType() != LicenseType.nonCommercial) {
            return;
        }
        final ProductVersion product = ProductVersion.getInstance();
        // A hard expiry shows the dialog with continuing disabled, so showErrorDialog ends the
        // process.
        if (product.isExpired(true)) {
            showErrorDialog(
                "Version Expired",
                "This version of " + AppName.getName() + " has expired for non-commercial use.",
                "Please use the most recent version from [https://www.vendor.example vendor.example].\n" +
                    "\n" +
                    "Some reasons are explained in [https://www.vendor.example/blog/?p=4148 this blog article].",
                true,
                product.getDownloadUrl(),
                false
            );
        } else if (product.isExpired(false)) {
            // A soft expiry only queues a warning notification that can be dismissed.
            new OutdatedVersionNotification(
                this,
                "too-old", null, "Please install the most recent version of " + AppName.getName() + ".",
                Severity.WARNING, null, false, productInfo,
                product
            ).publish();
        }
    }

    /**
     * Installs the dock icon and its menu on macOS; it does nothing on other platforms.
     */
    private void showTrayIcon(NorteRexApplication app, @NotNull Display display)
    {
        if (!Platform.isMac()) {
            return;
        }
        final Callback callback = SwtUtil.getWindowManager().getActiveWindow();
        final MenuActions trayMenu = new MenuActions(app.getMenuModel(), callback);
        // The dock icon receives the application's menu model through MenuActions.
        new MacDockIcon(this, app, callback, trayMenu).install(
            AppName.getName(), app.getContext(), display
        );
    }

    /**
     * The about dialog gets the product name and version, and its update action runs the update
     * command against the window controller.
     */
    private void createAboutDialog(NorteRexApplication app)
    {
        //
        // Create the about dialog.
        //
        final AboutDialog aboutDialog = AboutDialogs.create(app.getContext(), Images.getAboutImage(), null, app.getAboutInfo());
        aboutDialog.setVersionText(AppName.getName() + " " + ProductVersion.getInstance().getVersion());
        // The update action is a lambda, so it reads the window controller only when it is
        // triggered.
        aboutDialog.setUpdateAction(
            () -> UpdateCommand.run(app.getWindowController(), null)
        );
    }

    /**
     * Shows the beta-expiry dialog only when ProductVersion reports an expiry value.
     */
    private void showBetaExpiry()
    {
        final java.lang.Boolean betaExpired = ProductVersion.getInstance().getBetaExpired();
        // The value itself becomes canContinue, so TRUE allows continuing and FALSE always ends
        // the process.
        if (betaExpired != null) {
            showErrorDialog(
                "Beta Version Expired",
                "This beta version expired.",
                "Please download and install a new one or a release version.",
                false,
                "https://www.vendor.example/norterex/preview",
                betaExpired.booleanValue()
            );
        }
    }

    /**
     * Runs the startup finisher either through a pending update or directly.
     */
    private void runAfterUpdates(@NotNull NorteRexApplication app, @NotNull Runnable runnable, @Nullable Boolean clearUpdaterDir, @NotNull Callback callback)
    {
        final Updater updater = new Updater(app.getRestartHandler());
        UpdateSettings updateState = app.getSettings().getAppSettings().getUpdateSettings();
        // A true result means the updater took over, and this method does not run the runnable
        // itself.
        if (updater.runPendingUpdate(app.getStartupInfo().getState(), runnable, ProductVersion.getInstance(), app.getActivation().getLicenseInfo().getExpiration(), updateState, callback)) {
            return;
        }
        // Without a pending update, the cleared-log result is recorded before the runnable runs on
        // this thread.
        app.setUpdaterLogCleared(clearUpdaterDir);
        runnable.run();
    }

    /**
     * Shows a blocking expiry dialog; it returns only when continuing is allowed and the dialog
     * set the holder, otherwise it disposes the display and exits with -1.
     */
    private void showErrorDialog(String key, String title, String message, boolean withIcon, String url, boolean canContinue)
    {
        final StatInfoState statInfo = new StatInfoState();
        // The holder is filled by the dialog and read after Dialogs.show returns.
        Dialogs.show(() -> {
            final ExpiredVersionDialog notificationKind = new ExpiredVersionDialog(key, title, url, canContinue, message, SwtUtil.getWindowManager().getActiveWindow(), statInfo);
            if (withIcon) {
                notificationKind.setLinkHandler(new ButtonAction(false, true, false), Icon.DEFAULT);
            }
            return notificationKind;
        });
        // Both conditions are needed: continuing must be allowed and the dialog must have set the
        // holder.
        if (canContinue && statInfo.isSet()) {
            return;
        }
        SwtUtil.dispose();
        System.exit(-1);
    }

    private void initGitRepositorySupport()
    {
        GitRepository.initialize();
    }

    /**
     * Sets the e-mail from the user's Git config on AppName; a missing value or read error leaves
     * AppName unchanged.
     */
    private void loadEmailCredential(@NotNull SettingsModel session)
    {
        String email = readUserEmail(session);
        if (email != null) {
            AppName.setUserEmail(email);
        }
    }

    /**
     * Returns user.email from the user's global Git config, or null when the config cannot be
     * loaded.
     */
    @Nullable
    private String readUserEmail(@NotNull SettingsModel session)
    {
        final RepositoryOptions options = GitExecutable.createOptions(session.getAppSettings().getGitSettings().getGitExecutable());
        try {
            // The config is opened through the configured Git executable, so the result depends on
            // which Git is set.
            return GitRepository.openUserConfig(options).getString("user", null, "email");
        } catch (ConfigException e) {
            LogFactory.getLogger("startup").error("error loading user config", e);
            return null;
        }
    }

    /**
     * Configures the Subversion client: logging, HTTP authentication methods, clone checks, the
     * wrapped HTTP connection factory, size threshold, client version and default commit message.
     */
    @SneakyThrows
    private void configureSvnKit(AppEnvironment env)
    {
        // Three levels of fallback: defaultConnectionLogging, then default-connection-logging,
        // then on for preview builds only.
        final boolean enableConnectionLogging = SystemProperties.getBoolean("defaultConnectionLogging", SystemProperties.getBoolean("default-connection-logging", ProductVersion.getInstance().isPreview()));
        final AppLogger svnLog = LogFactory.getLogger("norterex.svn");
        final PrintStream connectionLog;

        if (enableConnectionLogging) {
            final Path connectionLogPath = env.getSettingsDir().resolve("connection.log");
            // Files.newOutputStream creates or truncates connection.log, so each start begins a
            // new log; SneakyThrows rethrows an IOException unchecked.
            connectionLog = new PrintStream(Files.newOutputStream(connectionLogPath));
        } else {
            connectionLog = null;
        }
        // The logger is installed whether or not a connection log exists.
        SvnKitLogging.install(new SvnKitLogger(this, svnLog), connectionLog);
        // With a connection log, the class path is written at its top and flushed at once.
        if (connectionLog != null) {
            StreamLogger logSink = new StreamLogger(connectionLog, LogLevel.DEBUG);
            ClassLoader classLoader = NorteRexLauncher.class.getClassLoader();
            DiagnosticsLogger.logClassPath(classLoader, logSink);
            connectionLog.flush();
        }
        // Sets the HTTP authentication methods only when the system property is not already set.
        if (SystemProperties.getRaw("svnkit.http.methods") == null) {
            System.setProperty("svnkit.http.methods", "Basic,NTLM,Digest,Negotiate");
        }

        // Clone checks are on unless the debug property turns them off.
        if (!SystemProperties.getBoolean("debug.svn.skipCloneGeneratedFileCheck", false)) {
            CloneChecks.enable();
        }

        //
        // Wrap the default HTTP connection factory.
        //
        final IHTTPConnectionFactory httpConnectionFactory = IHTTPConnectionFactory.DEFAULT;
        // Every DAV connection goes through the delegating factory, which wraps the default one.
        DAVRepositoryFactory.setup(
            new DelegatingHttpConnectionFactory(this, httpConnectionFactory)
        );

        // The threshold is read as an int between 0 and Integer.MAX_VALUE, with 131072 when unset.
        GitAttributesLimits.setSizeThreshold(SystemProperties.getInt("svn.gitAttributesSizeThreshold", 0, Integer.MAX_VALUE, 131072));

        // The client version is the product id followed by a hyphen and the build date in epoch
        // milliseconds.
        SvnRepository.setClientVersion(ProductVersion.getInstance().getProductId() + "-" + ProductVersion.getInstance().getBuildDate().getTime());

        // A null default commit message is passed through as is.
        SvnCommitDefaults.setMessage(SystemProperties.getString("svn.defaultCommitMessage", (String)null));
    }

    /**
     * Configures the Git SSH log stream; it only reads defaultConnectionLogging with a default of
     * false, so unlike the Subversion log it stays off in preview builds unless set.
     */
    @SneakyThrows
    private void configureGitSsh(AppEnvironment env)
    {
        final PrintStream connectionLog;
        // The same property as for the Subversion log, but without the fallback key or the preview
        // default.
        if (SystemProperties.getBoolean("defaultConnectionLogging", false)) {
            final Path connectionLogPath = env.getSettingsDir().resolve("git-ssh.log");
            connectionLog = new PrintStream(Files.newOutputStream(connectionLogPath));
        } else {
            connectionLog = null;
        }
        // A null stream is passed as well when logging is off.
        com.miratra.dvcs.transport.ssh.SshLog.setLogStream(connectionLog);
        if (connectionLog != null) {
            StreamLogger logSink = new StreamLogger(connectionLog, LogLevel.DEBUG);
            ClassLoader classLoader = NorteRexLauncher.class.getClassLoader();
            DiagnosticsLogger.logClassPath(classLoader, logSink);
            connectionLog.flush();
        }
    }

    /**
     * Sets up notification kinds, path checking, preview diagnostics and optional profiling.
     */
    private void initPlatform()
    {
        NotificationKind.initialize();
        // The strict flag decides how RepoPath is configured.
        RepoPath.configure(DebugFlags.isStrictMode());
        // Scanner assertions and debug checks run only in preview builds and never while tests
        // run.
        if (ProductVersion.getInstance().isPreview() && !DebugFlags.isRunningTests()) {
            GitStatusScanner.enableAssertions();
            DebugChecks.enable();
        }
        // The profiler starts only when profiling is requested.
        if (DebugFlags.isProfiling()) {
            Profiler.start();
        }
    }

    /**
     * Looks for the newest older settings folder and migrates it; short-circuit || stops at the
     * first folder that exists, so at most one is migrated.
     */
    private boolean hasLegacyConfig(Path settingsDir)
    {
        Path homeDir = this.homeDir;
        // Newer layouts with YAML files use migrateVersion; the XML-era folders use
        // migrateLegacyVersion.
        if (migrateVersion(homeDir.resolve("21.2"), settingsDir) ||
            migrateVersion(homeDir.resolve("21.1"), settingsDir) ||
            migrateVersion(homeDir.resolve("20.2"), settingsDir) ||
            migrateVersion(homeDir.resolve("20.1"), settingsDir) ||
            migrateVersion(homeDir.resolve("19.2"), settingsDir) ||
            migrateVersion(homeDir.resolve("19.1"), settingsDir) ||
            migrateLegacyVersion(homeDir.resolve("18.2"), settingsDir, true) ||
            false) {
            return true;
        }
        // On Linux the older layouts lived under `~/.norterex`, so from here on the version
        // directories are looked up there instead of under the default settings root.
        if (Platform.isLinux()) {
            homeDir = PathUtil.resolve(SystemProperties.USER_HOME, ".norterex");
        }
        // The trailing "|| false" only lets every version line end the same way; the last entries
        // migrate without properties.
        return
            migrateLegacyVersion(homeDir.resolve("18.1"), settingsDir, true) ||
                migrateLegacyVersion(homeDir.resolve("17.1"), settingsDir, true) ||
                migrateLegacyVersion(homeDir.resolve("17"), settingsDir, true) ||
                migrateLegacyVersion(homeDir.resolve("8.1"), settingsDir, true) ||
                migrateLegacyVersion(homeDir.resolve("8"), settingsDir, true) ||
                migrateLegacyVersion(homeDir.resolve("7.2"), settingsDir, true) ||
                migrateLegacyVersion(homeDir.resolve("7.1"), settingsDir, true) ||
                migrateLegacyVersion(homeDir.resolve("7"), settingsDir, true) ||
                migrateLegacyVersion(homeDir.resolve("6.5"), settingsDir, true) ||
                migrateLegacyVersion(homeDir.resolve("6"), settingsDir, true) ||
                migrateLegacyVersion(homeDir.resolve("5"), settingsDir, false) ||
                migrateLegacyVersion(homeDir.resolve("4.6"), settingsDir, false) ||
                migrateLegacyVersion(homeDir.resolve("4.5"), settingsDir, false) ||
                migrateLegacyVersion(homeDir.resolve("4"), settingsDir, false) ||
                migrateLegacyVersion(homeDir.resolve("3"), settingsDir, false) ||
                false;
    }

    /**
     * Migrates the YAML-era layout; returns false only when the old folder is missing, and true
     * once it exists, whatever single files were copied.
     */
    private boolean migrateVersion(Path oldSettingsDir, Path newSettingsDir)
    {
        if (!Files.isDirectory(oldSettingsDir)) {
            return false;
        }
        // Files are migrated one by one under their own names, except the bug-tracker file handled
        // below.
        migrateFile("passwords", oldSettingsDir, newSettingsDir);
        migrateFile("repository-cache", oldSettingsDir, newSettingsDir);
        migrateFile("norterex.properties", oldSettingsDir, newSettingsDir);
        migrateFile("my-words.dic", oldSettingsDir, newSettingsDir);
        migrateFile("accelerators.yml", oldSettingsDir, newSettingsDir);
        // The old bugtracker.yml is migrated to devops.yml before devops.yml itself, so a folder
        // that has both also processes the newer file.
        migrateFileTo(oldSettingsDir.resolve("bugtracker.yml"), newSettingsDir.resolve("devops.yml"));
        migrateFile("devops.yml", oldSettingsDir, newSettingsDir);
        migrateFile("credentials.yml", oldSettingsDir, newSettingsDir);
        migrateFile("hosting-providers.yml", oldSettingsDir, newSettingsDir);
        migrateFile("notifications.yml", oldSettingsDir, newSettingsDir);
        migrateFile("preferences.yml", oldSettingsDir, newSettingsDir);
        migrateFile("repositories.yml", oldSettingsDir, newSettingsDir);
        migrateFile("repository-grouping.yml", oldSettingsDir, newSettingsDir);
        migrateFile("tools.yml", oldSettingsDir, newSettingsDir);
        migrateFile("ui-config.yml", oldSettingsDir, newSettingsDir);
        migrateFile("ui-state.yml", oldSettingsDir, newSettingsDir);
        //
        migrateFile("license", oldSettingsDir, newSettingsDir);
        migrateFile("deepgit-license", oldSettingsDir, newSettingsDir);
        // Returning true stops hasLegacyConfig from trying older folders.
        return true;
    }

    /**
     * Migrates the XML-era layout; the flag decides whether norterex.properties is taken over too.
     */
    private boolean migrateLegacyVersion(Path oldSettingsDir, Path newSettingsDir, boolean migrateProperties)
    {
        if (!Files.isDirectory(oldSettingsDir)) {
            return false;
        }
        migrateFile("passwords", oldSettingsDir, newSettingsDir);
        // The oldest folders are migrated with this flag false, so their properties are not
        // copied.
        if (migrateProperties) {
            migrateFile("norterex.properties", oldSettingsDir, newSettingsDir);
        }
        migrateFile("my-words.dic", oldSettingsDir, newSettingsDir);
        migrateFile("bugtracker-settings.xml", oldSettingsDir, newSettingsDir);
        // A file named bucktracker-settings.xml is migrated to the name bugtracker-settings.xml.
        migrateFileTo(oldSettingsDir.resolve("bucktracker-settings.xml"), newSettingsDir.resolve("bugtracker-settings.xml"));
        migrateFile("accelerators.xml", oldSettingsDir, newSettingsDir);
        migrateFile("confirmations.xml", oldSettingsDir, newSettingsDir);
        migrateFile("credentials.xml", oldSettingsDir, newSettingsDir);
        migrateFile("hostingProviders.xml", oldSettingsDir, newSettingsDir);
        migrateFile("notifications.xml", oldSettingsDir, newSettingsDir);
        migrateFile("projects.xml", oldSettingsDir, newSettingsDir);
        migrateFile("repositories.xml", oldSettingsDir, newSettingsDir);
        migrateFile("repository-cache.xml", oldSettingsDir, newSettingsDir);
        migrateFile("settings.xml", oldSettingsDir, newSettingsDir);
        migrateFile("tools.xml", oldSettingsDir, newSettingsDir);
        migrateFile("ui-config.xml", oldSettingsDir, newSettingsDir);
        migrateFile("ui-settings.xml", oldSettingsDir, newSettingsDir);
        migrateFile("license", oldSettingsDir, newSettingsDir);
        return true;
    }

    /**
     * Starts the job settings with the notification center and executor, then hands them to the
     * job manager.
     */
    private void registerJobs(SettingsModel session, NotificationCenter productInfo, Executor executor, JobManager jobs)
    {
        final JobSettings jobSet = session.getAppSettings().getJobSettings();
        // Jobs are started before being registered with the manager.
        jobSet.start(productInfo, executor);
        jobs.register(jobSet);
    }

    /**
     * Queues warnings for system properties that are no longer supported, then for obsolete
     * launcher properties.
     */
    private void checkDeprecatedProperties(NotificationCenter productInfo)
    {
        // For these keys, setting them at all is enough to warn.
        warnObsoleteProperty(SystemProperties.getKey("core.push.recurseSubmodules"), productInfo);
        warnObsoleteProperty(SystemProperties.getKey("core.push.recurseSubmodulesCheck"), productInfo);
        // The GitHub page limit only warns for values above 0; unset or 0 is accepted.
        if (SystemProperties.getInt("github.commitCommentPageLimit", 0, Integer.MAX_VALUE, 0) > 0) {
            new ObsoleteGithubPropertyNotification(
                this,
                "obsolete-system-property-github.commitCommentPageLimit", null, "System property 'github.commitCommentPageLimit' is not supported anymore.",
                Severity.WARNING, null, true, productInfo
            ).publish();
        }

        // Needs preferences from prepareSettings, so it can only run after run has loaded them.
        preferences.reportObsoleteProperties(productInfo);
    }

    /**
     * Moves bug-tracker settings through two renames to devops.yml and removes leftovers; a move
     * only happens when its target is missing.
     */
    @SneakyThrows
    private static void renameBugtrackerFiles(Path settingsDir)
    {
        final Path bugtrackerSettings = settingsDir.resolve("bugtracker-settings.yml");
        final Path bugtrackerSettings2 = settingsDir.resolve("bugtracker.yml");
        final Path bugtrackerSettings3 = settingsDir.resolve("devops.yml");

        // Example: with only bugtracker-settings.yml present, it is moved to bugtracker.yml and
        // then to devops.yml.
        if (Files.isRegularFile(bugtrackerSettings)) {
            if (!Files.isRegularFile(bugtrackerSettings2)) {
                Files.move(bugtrackerSettings, bugtrackerSettings2);
            }
        }

        // When devops.yml already exists, bugtracker.yml is not moved and is deleted in the step
        // below.
        if (Files.isRegularFile(bugtrackerSettings2)) {
            if (!Files.isRegularFile(bugtrackerSettings3)) {
                Files.move(bugtrackerSettings2, bugtrackerSettings3);
            }
        }

        // Once devops.yml exists, both older names are deleted, even if they were never merged
        // into it.
        if (Files.isRegularFile(bugtrackerSettings3)) {
            Files.deleteIfExists(bugtrackerSettings);
            Files.deleteIfExists(bugtrackerSettings2);
        }
    }

    /**
     * Prints one line per index entry: mode, path, optional blob length read from the repository,
     * stage, size recorded in the index, modification time, four flags and object id.
     */
    private static void listIndex(final GitRepository session, final PrintStream output)
    {
        // With listIndex.queryRepository set to false, no blob is read, which skips the slow
        // column.
        final boolean queryRepository = SystemProperties.getBoolean("listIndex.queryRepository", true);
        IndexReader.read(session.getIndex(),
            (blobSha1, blobSize, entryPath, skipBareCaseInsensitive, stage,
             assumeValid, skipWorktree, intentToAdd,
             mode, gitCTime, gitMTime, devCode, inoCode) -> {
                final StringBuilder sb = new StringBuilder();
                sb.append(mode);
                sb.append("  ");
                sb.append(entryPath.asString());
                if (queryRepository) {
                    sb.append("  ");
                    // Gitlinks have no blob in this repository, so the column is filled with
                    // blanks to keep the layout.
                    if (mode != FileMode.GITLINK) {
                        GitRepository.readBlob(
                            session,
                            entryPath,
                            stream -> {
                                // The length is that of the whole blob read through the stream,
                                // padded to 12 characters.
                                sb.append(StringUtil.pad(String.valueOf(StreamCallbacks.readFully(stream).length), 12, 0, ' '));
                                return null;
                            }
                        );
                    } else {
                        // Twelve spaces match the width of the length column.
                        sb.append(StringUtil.pad("", 12, 0, ' '));
                    }
                }
                sb.append("  ");
                sb.append(stage.getLabel());
                sb.append("  ");
                sb.append(StringUtil.pad(String.valueOf(blobSize), 12, 0, ' '));
                sb.append("  ");
                // The index time is formatted with the shared formatter as a Long.
                sb.append(timestampFormat.format(Long.valueOf(gitMTime)));
                sb.append("  "); // 2 characters for various boolean flags
                // Each flag has a fixed position and is a space when not set, so the column keeps
                // its width.
                sb.append(assumeValid ? "V" : " ");
                sb.append(intentToAdd ? "A" : " ");
                sb.append(skipWorktree ? "S" : " ");
                sb.append(skipBareCaseInsensitive ? "!" : " ");
                sb.append("  ");
                // The object id bytes are decoded as UTF-8 text.
                sb.append(new String(blobSha1, StandardCharsets.UTF_8));
                output.println(sb.toString());
                // The callback returns true for every entry.
                return true;
            },
            true
        );
    }

    /**
     * Opens the repository at root with the given Git executable and lists its index to standard
     * output; used for --list-index.
     */
    private static void printStatus(final Path root, final Path path)
    {
        final PrintStream output = System.out;

        // The path argument is the Git executable, not a repository location.
        final RepositoryOpener connectionManager = new RepositoryOpener(path);
        final ConfigReader session = connectionManager.open(root, OpenMode.DEFAULT);
        listIndex(session.getRepository(), output);
    }

    /**
     * Scans root and every further root the printer adds, printing a header, the results and the
     * time for each, plus a total when there was more than one.
     */
    private static void scanRepositories(final Path root, final PrintStream output, final Path path)
    {
        int fileCount = 0;
        long totalTime = 0;
        // Becomes true as soon as a scan leaves more roots to process, which decides whether the
        // total line is printed.
        boolean moreToCome = false;

        final RepositoryOpener connectionManager = new RepositoryOpener(path);
        final GitExecutable executable = new GitExecutable(path, Collections.emptyMap(), ProcessRunner.DEFAULT, CharsetProvider.DEFAULT, CommandListener.DEFAULT);

        // Worklist of repository roots; the result printer receives it, so it can add further
        // roots during a scan.
        final List relativePaths = new ArrayList();
        relativePaths.add(root);

        for (; !relativePaths.isEmpty(); ) {
            // remove(0) takes roots in the order they were added.
            final Path absolutePath = (Path)relativePaths.remove(0);

            final long TimeStart = TimeUtil.currentMillis();
            final ConfigReader session = connectionManager.open(absolutePath, OpenMode.DEFAULT);

            // Each scan starts from the repository root marked as still to scan.
            final GitStatusScanner scanner = GitStatusScanner.createFor(
                NodeStateMap.of(new NodeStateEntry(RepoPath.ROOT, NodeState.TO_SCAN)),
                new ProgressMonitor(session, executable, ScanOptions.DEFAULT)
            );
            {
                final String caption = "Scanning " + absolutePath;
                // The dash line has the same length as the caption below it.
                output.println(StringUtil.fill("", caption.length(), '-'));
                output.println(caption);
            }
            // A one-element array lets the printer count files for this root.
            final int[] fileCountRef = {0};
            scanner.scan(
                scanner.getScanRanges(),
                new ScanResultPrinter(CancelFlag.NO_OP, fileCountRef, output, relativePaths, absolutePath)
            );

            // The elapsed time covers opening the repository and scanning.
            final long TimeElapsed = TimeUtil.currentMillis() - TimeStart;
            totalTime += TimeElapsed;
            output.println("Scanning of " + fileCountRef[0] + " files took " + TimeElapsed + "ms.");
            fileCount += fileCountRef[0];
            // Example: root with one nested repository gives two scans and a total line; root
            // alone gives none.
            moreToCome |= !relativePaths.isEmpty();
        }
        if (moreToCome) {
            output.println("Overall scanning of " + fileCount + " files took " + totalTime + "ms.");
        }
    }

    private static void ensureGitAttributes(AttributeList attributes)
    {
        final int sizeAttribute = attributes.indexOf(AttributeNames.SIZE);
        if (sizeAttribute >= 0) {
            final int isBinaryAttribute = attributes.indexOf(AttributeNames.BINARY);
            if (isBinaryAttribute < 0) {
                attributes.insert(sizeAttribute + 1, AttributeNames.BINARY);
            }
        }
    }

    /**
     * Queues a warning when the property is set, whatever its value.
     */
    private static void warnObsoleteProperty(String propertyName, NotificationCenter productInfo)
    {
        if (SystemProperties.getRaw(propertyName) != null) {
            new ObsoletePropertyNotification(
                "obsolete-system-property-" + propertyName, null, "System property '" + propertyName + "' is not supported anymore.",
                Severity.WARNING, null, true, productInfo
            ).publish();
        }
    }

    private static void checkAutoUpdate(@NotNull AppSettings appSettings)
    {
        // Nothing happens unless update checks are disabled.
        if (appSettings.getUpdateSettings().getCheckMode() != UpdateCheckMode.DISABLED) {
            return;
        }
        if (!UpdatePolicy.UPDATES_ALLOWED) {
            // Terminate: Update is not allowed.
            return;
        }
        // The prompt is only shown when updates are allowed; declining keeps checks disabled.
        if (!MessageBoxes.ask(
                "sgApplicationCheckForNewVersionsAutomatically", UpdateTexts.getTitle(),
                "Do you want to check for new versions automatically?",
                "The automatic check for updates has been disabled in the Preferences, probably done with an older version.",
                "Enable", false, SwtUtil.getWindowManager().getActiveWindow()
            )
        ) {
            // Terminate: No automatic updates.
            return;
        }

        // Only a confirmed prompt switches on automatic checks.
        appSettings.getUpdateSettings().setCheckMode(UpdateCheckMode.AUTOMATIC);
    }

    /**
     * Runs an update check and shows the dialog when one is returned.
     */
    private static void checkForUpdates(
        @NotNull AppEnvironment appEnv,
        @NotNull ActivationManager activation,
        @NotNull Executor executor,
        @NotNull AppSettings appSettings,
        @Nullable CommandServer commandServer,
        boolean rendererSupported
    )
    {
        final TlsSettings tls = TlsSettings.DEFAULT;
        final Callback callback = SwtUtil.getWindowManager().getActiveWindow();
        //
        if (activation.getLicenseStatus() != LicenseStatus.OK && activation.getLicenseInfo().getType() == LicenseType.professional) {
            // A professional license whose status is not OK gets no update check.
            return;
        }
        final LicenseInfo licenseInfo = activation.getLicenseInfo();
        // The restart command gets the command-server port, or -1 when no server is running.
        final UpdateDialog dialog = UpdateDialog.check(
            NorteRexApplication.createUpdateContext(activation, appSettings, rendererSupported, executor),
            tls,
            NorteRexApplication.createRestartCommand(appEnv, commandServer != null ? commandServer.getPort() : -1, null),
            new UpdateCheckHandler(
                licenseInfo, executor, callback
            ),
            executor,
            callback
        );
        // A null dialog means there is nothing to show.
        if (dialog != null) {
            Dialogs.show(() -> dialog);
        }
    }

    /**
     * Queues at most one of two promotional notifications based on install age and license, or
     * both when forced by the debug property.
     */
    private static void showSocialMedia(AppSettings appSettings, LicenseInfo licenseInfo, NotificationCenter productInfo)
    {
        // The debug property shows both notifications regardless of install age or license.
        final boolean forceNotifications = SystemProperties.getBoolean("debug.forceSocialMediaNotifications", false);
        final Date notifyAfter = DateUtil.create(2021, 3, 23);
        final int twitterDelayInDays = 30;
        final int voteDelayInDays = 60;

        final long installTime = appSettings.getInstallTime();
        final long now = System.currentTimeMillis();
        // The L suffix keeps the product a long: 30 * 86400000 is 2,592,000,000, above the int
        // maximum of 2,147,483,647.
        final boolean showTwitter = !licenseInfo.isEvaluation() && new Date(appSettings.getInstallTime()).after(notifyAfter)
            && now >= installTime + twitterDelayInDays * 86400000L;
        // Example: a non-commercial install 61 days old and dated before the cutoff gives false
        // here and true for the vote.
        final boolean showVote = licenseInfo.getType() == LicenseType.nonCommercial
            && now >= installTime + voteDelayInDays * 86400000L;

        if (showTwitter || forceNotifications) {
            new FollowUsNotification(
                "followUsOnTwitter", "follow-us-on-twitter", null, "Follow us!",
                Severity.INFO, null, true, productInfo
            ).publish();
        }

        // Parsed as (!showTwitter && showVote) || forceNotifications, so the vote only appears
        // when the other notification does not.
        if (!showTwitter && showVote || forceNotifications) {
            new VoteForUsNotification(
                "voteForUs", "vote-for-us-on-slant", null, "What do you like in NorteRex?",
                Severity.INFO, null, true, productInfo
            ).publish();
        }
    }

    /**
     * Finds a usable bundled Git and returns a pair of its path and version, or null; each outcome
     * is counted under its own statistics key.
     */
    @Nullable
    private static LicenseResult checkBundledGitPath(@NotNull AppEnvironment appEnv, @NotNull GitSettings gitConfig, @NotNull Executor executor, @NotNull UsageStatistics startupTrace)
    {
        // The bundled Git is at git/bin/git under the install directory, with .exe added on
        // Windows.
        String bundledGitExecutable = "git/bin/git";
        if (Platform.isWindows()) {
            bundledGitExecutable = bundledGitExecutable + ".exe";
        }
        startupTrace.count("bundledGit.check");
        final @NotNull Path bundledGitPath = appEnv.getInstallDir().resolve(bundledGitExecutable);
        // The same counter is used whether the bundled Git is already primary or missing.
        if (bundledGitPath.equals(gitConfig.getGitExecutable()) || !Files.isRegularFile(bundledGitPath)) {
            startupTrace.count("bundledGit.check.alreadyUsed");
            return null;
        }
        // Without libcurl, the bundled Git is not offered.
        if (!GitExecutable.isLibCurlAvailable()) {
            startupTrace.count("bundledGit.check.libCurlProblem");
            return null;
        }
        startupTrace.count("bundledGit.check.shouldBeUsed");
        // A version that cannot be read makes this return null.
        final String bundledGitVersion = GitExecutable.getVersion(bundledGitPath, executor);
        if (bundledGitVersion == null) {
            return null;
        }
        // LicenseResult is used as a generic pair here: first holds the path and second the
        // version string.
        return new LicenseResult(bundledGitPath, bundledGitVersion);
    }

    /**
     * Returns whether the renderer can be used, suppressing its alert when the answer is true.
     */
    private static boolean checkRendererSupport()
    {
        try {
            final OsType platform = detectPlatform();
            final RendererStatus support = RendererSupport.check(platform);
            // When the renderer is available and compatible, the alert is suppressed and the
            // result is true.
            if (support.isAvailable() && support.isCompatible()) {
                RendererAlert.setSuppressed(true);
                return true;
            }
            // Otherwise the result is true only for a simplified Chinese locale, again with the
            // alert suppressed.
            if (!Locale.SIMPLIFIED_CHINESE.equals(LocaleUtil.getLocale())) {
                return false;
            }
            RendererAlert.setSuppressed(true);
            return true;
        } catch (Throwable e) {
            // Any Throwable from detection, including linkage errors, counts as not supported.
            return false;
        }
    }

    /**
     * Maps the running platform to an OsType, with other for anything that is not Windows, macOS
     * or Linux.
     */
    @NotNull
    private static OsType detectPlatform()
    {
        final OsType platform;
        if (Platform.isWindows()) {
            platform = OsType.windows;
        } else if (Platform.isMac()) {
            platform = OsType.osx;
        } else if (Platform.isLinux()) {
            platform = OsType.linux;
        } else {
            platform = OsType.other;
        }
        return platform;
    }
}
