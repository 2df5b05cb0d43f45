/*
 * Builds and holds the application-wide services. The constructor creates the shared context, then
 * a repository-window context built on it, then the window controller. The controller is given the
 * Help > Register opener, an update-check action that runs on the executor, and the restart
 * handler. The getters hand out these shared objects, and the repository, log-window and
 * preferences openers all return the same controller. The static helpers build the update-check
 * query map and the command line that relaunches the JVM. The restart handler uses that command
 * line to start a new process before exiting this one.
 */
package com.miratra.norterex;

import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.ActivationManager;
import norterex.AppContext;
import norterex.AppEnvironment;
import norterex.AppLogger;
import norterex.AppName;
import norterex.AppProperties;
import norterex.AppSettings;
import norterex.BugReporter;
import norterex.Callback;
import norterex.Dialogs;
import norterex.JobManager;
import norterex.LogFactory;
import norterex.MailWatchManager;
import norterex.NotificationCenter;
import norterex.ProductVersion;
import norterex.RegistrationDialog;
import norterex.ReviewProduct;
import norterex.ScanListener;
import norterex.SettingsModel;
import norterex.StartupInfo;
import norterex.SwtUtil;
import norterex.TlsSettings;
import norterex.TriggerWatcher;
import norterex.UpdateDialog;
import norterex.WindowController;

// The running application: its shared context, the window controller and the update entry points.
public final class NorteRexApplication
{
    private static final AppLogger LOG = LogFactory.getLogger("norterex.system");

    private final AppEnvironment appEnv;
    private final ReviewProduct activation;
    private final SettingsModel settings;
    private final int commandPort;
    private final TriggerWatcher triggerWatcher;
    /**
     * Two different AppContext classes meet here. This one is norterex.AppContext.
     * repositoryContext is this package's AppContext, and it wraps this one.
     */
    private final AppContext context;
    // the services of the repository windows
    private final com.miratra.norterex.AppContext repositoryContext;
    private final WindowController windowController;
    /**
     * Created with the application; their getters always return these same instances.
     */
    private final MailWatchManager mailWatchManager = new MailWatchManager();
    private final StartupInfo startupInfo = new StartupInfo();

    public NorteRexApplication(
        @NotNull AppEnvironment appEnv, @NotNull ReviewProduct activation, @NotNull AppProperties preferences, @NotNull SettingsModel settings,
        @NotNull NotificationCenter notifications, int commandPort, @NotNull Map environment, @NotNull Executor executor,
        @NotNull TriggerWatcher triggerWatcher, boolean rendererSupported, @NotNull BugReporter bugReporter, @NotNull Display display
    )
    {
        this.appEnv = appEnv;
        this.activation = activation;
        this.settings = settings;
        this.commandPort = commandPort;
        this.triggerWatcher = triggerWatcher;
        this.context = new AppContext(appEnv, settings, notifications, executor, display);
        // Must follow the shared context's creation, because it receives that context as its first
        // argument.
        this.repositoryContext = new com.miratra.norterex.AppContext(context, settings, notifications, executor, display);
        // The repository windows read their settings from the environment's settings directory.
        this.repositoryContext.setSettingsDir(appEnv.getSettingsDir());
        // Help > Register opens the registration dialog of the license check
        this.repositoryContext.a_28().setOpener(() -> Dialogs.show(() -> new RegistrationDialog(activation.getLicenseStatus(), activation, appEnv, settings,
            executor, SwtUtil.getWindowManager().getActiveWindow())));
        // The third argument is the update-check action. When the controller runs it, the work
        // moves onto the executor, so the check does not block the caller.
        this.windowController = new WindowController(display, appEnv, settings, () -> executor.execute(() -> {
            // Read inside the task, so the parent is the window that is active when the check
            // runs, not when the application was built.
            final Callback callback = SwtUtil.getWindowManager().getActiveWindow();
            // Arguments: the query map from createUpdateContext, default TLS settings, a restart
            // command without extra arguments, and a handler that gets the license info. The same
            // window is used as the parent.
            final UpdateDialog dialog = UpdateDialog.check(
                createUpdateContext(activation, settings.getAppSettings(), rendererSupported, executor),
                TlsSettings.DEFAULT,
                createRestartCommand(appEnv, commandPort, null),
                new UpdateCheckHandler(activation.getLicenseInfo(), executor, callback),
                executor,
                callback
            );
            // When check returns null, no dialog is shown.
            if (dialog != null) {
                Dialogs.show(() -> dialog);
            }
        }), getRestartHandler(), repositoryContext);
    }

    @NotNull
    public AppContext getContext()
    {
        return context;
    }

    @NotNull
    public WindowController getWindowController()
    {
        return windowController;
    }

    @NotNull
    public WindowController getRepositoryOpener()
    {
        // The repository, log-window and preferences openers all return the one window controller.
        return windowController;
    }

    @NotNull
    public WindowController getLogWindowOpener()
    {
        return windowController;
    }

    @NotNull
    public WindowController getPreferencesOpener()
    {
        return windowController;
    }

    @NotNull
    public ScanListener getScanListener()
    {
        // Each call creates a new listener, and that listener only logs the repositories it
        // receives.
        return repositories -> LOG.info("found repositories: " + repositories);
    }

    @NotNull
    public MailWatchManager getMailWatchManager()
    {
        return mailWatchManager;
    }

    // Starts a new process of the application and exits this one.
    @NotNull
    public Runnable getRestartHandler()
    {
        return () -> {
            try {
                // inheritIO lets the new process share this process's console. It is started
                // before exit, so the restart is never lost to an early exit.
                new ProcessBuilder(createRestartCommand(appEnv, commandPort, null)).inheritIO().start();
                WindowController.exit();
            } catch (java.io.IOException e) {
                // If the start fails, the error is logged and this process keeps running; exit is
                // not called.
                LOG.error("restart failed", e);
            }
        };
    }

    @NotNull
    public String getAboutInfo()
    {
        final ProductVersion version = ProductVersion.getInstance();
        // Two lines: product name, full version and build number, then the Java version with the
        // OS name and version.
        return AppName.getName() + " " + version.getFullVersion() + " (build " + version.getBuild() + ")\n"
            + "Java " + System.getProperty("java.version") + ", " + System.getProperty("os.name") + " " + System.getProperty("os.version");
    }

    @NotNull
    public SettingsModel getSettings()
    {
        return settings;
    }

    @NotNull
    public Map<String, Runnable> getMenuModel()
    {
        return windowController.getMenuModel();
    }

    @NotNull
    public StartupInfo getStartupInfo()
    {
        return startupInfo;
    }

    @NotNull
    public ReviewProduct getActivation()
    {
        return activation;
    }

    @NotNull
    public TriggerWatcher getRepositoryWatcher()
    {
        return triggerWatcher;
    }

    @NotNull
    public JobManager getBackgroundTasks()
    {
        return JobManager.getGlobal();
    }

    // The notification list is part of the repository window (a later step); for now the main
    // window is brought to front.
    public void showNotifications(boolean activate, @Nullable Callback callback)
    {
        windowController.activate();
    }

    public void setUpdaterLogCleared(@Nullable Boolean cleared)
    {
        // Null means no cleanup result is known, so nothing is logged. True and false each log
        // their own message.
        if (cleared != null) {
            LOG.info(cleared ? "updater directory cleared" : "updater directory could not be cleared");
        }
    }

    public void dispose()
    {
        // Stops the scheduler of the process-wide JobManager, which getBackgroundTasks also
        // returns. Call this only when the application ends.
        JobManager.getGlobal().getScheduler().shutdownNow();
    }

    // The query parameters of the update check.
    @NotNull
    public static Map<String, String> createUpdateContext(@NotNull ActivationManager activation, @NotNull AppSettings appSettings, boolean rendererSupported, @NotNull Executor executor)
    {
        final ProductVersion version = ProductVersion.getInstance();
        // A LinkedHashMap keeps insertion order, so the parameters come out as product, version,
        // build, license, os, renderer.
        final Map<String, String> context = new LinkedHashMap<>();
        context.put("product", version.getProductId());
        context.put("version", version.getVersion());
        context.put("build", String.valueOf(version.getBuild()));
        // The license type is sent as its enum constant name.
        context.put("license", activation.getLicenseInfo().getType().name());
        // Combines the OS name and architecture into one value, with a space between them.
        context.put("os", System.getProperty("os.name") + " " + System.getProperty("os.arch"));
        context.put("renderer", String.valueOf(rendererSupported));
        return context;
    }

    // The command line that starts this application again (marked as restarted).
    @NotNull
    public static List<String> createRestartCommand(@NotNull AppEnvironment appEnv, int commandPort, @Nullable List<String> arguments)
    {
        // Example: with arguments null and JVM input arguments [-Xmx1g], the result is
        // [<java.home>/bin/java, -Xmx1g, -Dnorterex.restarted=true, -cp, <class path>,
        // com.miratra.norterex.NorteRexLauncher].
        final List<String> command = new ArrayList<>();
        final Path java = Paths.get(System.getProperty("java.home"), "bin", "java");
        command.add(java.toString());
        // These are the JVM options, not the program arguments, so settings such as heap size
        // carry over to the new process.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add("-Dnorterex.restarted=true");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(NorteRexLauncher.class.getName());
        // The extra arguments come after the main class, so the launcher receives them as program
        // arguments.
        if (arguments != null) {
            command.addAll(arguments);
        }
        return command;
    }
}
