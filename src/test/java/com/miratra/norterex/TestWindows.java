/*
 * Provides one SWT Display for all window tests in the JVM, starting an Xvfb server when DISPLAY
 * is unset, and builds the application on a given settings root. display() must run before the
 * application is built, because the application receives that display and displayName() depends on
 * it.
 */
package com.miratra.norterex;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executor;

import com.sun.jna.platform.unix.LibC;

import norterex.AboutDialogs;
import norterex.AppEnvironment;
import norterex.BackgroundExecutor;
import norterex.BugReporter;
import norterex.DisplayAccess;
import norterex.DisplayRegistry;
import norterex.Images;
import norterex.JobManager;
import norterex.LauncherConfig;
import norterex.LogFactory;
import norterex.NotificationCenter;
import norterex.NotificationCenters;
import norterex.ProductVersion;
import norterex.ReviewProduct;
import norterex.SettingsModel;
import norterex.TriggerWatcher;

import org.eclipse.swt.widgets.Display;

/**
 * The X display of the window tests (an own Xvfb when DISPLAY is unset; without Xvfb the test is
 * skipped), one for the whole test run, and the application as startMainWindow builds it once the
 * license check has passed.
 */
public final class TestWindows
{
    /**
     * Created on the first call under the class lock; every later call returns the same instance.
     */
    private static Display display;
    /**
     * Starts from the environment's DISPLAY and is replaced by Xvfb's display when one has to be
     * started.
     */
    private static String displayName = System.getenv("DISPLAY");

    private TestWindows()
    {
    }

    public static synchronized Display display() throws Exception
    {
        if (display == null) {
            if (displayName == null) {
                // Looks for an executable named Xvfb in each directory listed in PATH.
                final boolean found = Arrays.stream(System.getenv("PATH").split(File.pathSeparator))
                    .anyMatch(dir -> Files.isExecutable(Path.of(dir, "Xvfb")));
                // A failed assumption marks the test as skipped rather than failed.
                assumeTrue(found, "DISPLAY is not set and no Xvfb is installed: the window tests are skipped");
                // Xvfb picks a free display number and writes it to stdout once it is ready; it ends with the JVM.
                final Process xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1280x800x24", "-nolisten", "tcp")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                Runtime.getRuntime().addShutdownHook(new Thread(xvfb::destroy));
                // With -displayfd 1, Xvfb writes its chosen display number to stdout; readLine
                // returns null if the process ends without writing it.
                final String number = new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
                assertNotNull(number, "Xvfb did not start");
                displayName = ":" + number.trim();
                // System.getenv cannot be changed, so the C library's setenv updates the process
                // environment that native code reads; it runs before the Display below is created.
                LibC.INSTANCE.setenv("DISPLAY", displayName, 1);
            }
            // The Display connects through DISPLAY as set above, whether it came from the
            // environment or from Xvfb.
            display = new Display();
            DisplayRegistry.register(DisplayAccess.of(display));
        }
        return display;
    }

    public static String displayName() throws Exception
    {
        // Makes sure the display has been started, so displayName holds the Xvfb name when one was
        // needed.
        display();
        return displayName;
    }

    /** The application on the settings root (with the Git executable set), as startMainWindow builds it. */
    public static NorteRexApplication application(Path settingsRoot) throws Exception
    {
        final AppEnvironment appEnv = AppEnvironment.create(ProductVersion.getInstance().getVersion(), settingsRoot);
        // The JobManager is built before JobManager.getGlobal() is called below; this instance is
        // not kept.
        new JobManager(LogFactory.getLogger("norterex.system"));
        final LauncherConfig config = new LauncherConfig(appEnv, "norterex.properties", "norterex.vmoptions");
        // The properties are loaded before config.getProperties() is passed to the application.
        config.load();
        final ReviewProduct reviewProduct = new ReviewProduct(appEnv, ProductVersion.getInstance());
        final Executor executor = new BackgroundExecutor();
        final SettingsModel settings = new SettingsModel(new HashSet<>(), appEnv, reviewProduct);
        final NotificationCenter notifications = NotificationCenters.create(settings.getNotificationSettings());
        // The trigger handler reads the Git executable through a supplier, so it always sees the
        // current setting rather than a value copied at start.
        final TriggerWatcher trigger = TriggerWatcher.start(
            appEnv.getTriggerDir(), JobManager.getGlobal().getScheduler(),
            new TriggerHandler(notifications, () -> settings.getAppSettings().getGitSettings().getGitExecutable()),
            "norterex-trigger-", executor
        );
        // The application gets the shared test display, so its windows open on the same X server
        // as the other window tests.
        final NorteRexApplication app = new NorteRexApplication(appEnv, reviewProduct, config.getProperties(), settings, notifications,
            -1, new HashMap<>(), executor, trigger, false, BugReporter.create(ProductVersion.getInstance(), null, null, executor, false), display());
        // The about dialogs are set up on the new application's context.
        AboutDialogs.create(app.getContext(), Images.getAboutImage(), null, app.getAboutInfo());
        return app;
    }
}
