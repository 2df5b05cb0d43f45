/*
 * Drives the program's windowed start against a real display: a second launcher process passing
 * its request to the first one, the main window opened on a freshly committed git repository, and
 * the registration dialog after a local license server refuses an evaluation. openDisplay fetches
 * the display and its name once, and every test shares them. The launcher test passes the name to
 * child processes as DISPLAY. The other two tests build SWT shells in this JVM and drive them
 * through the shared display, partly from timer callbacks.
 */
package com.miratra.norterex;

import static com.miratra.norterex.LauncherProcess.git;
import static com.miratra.norterex.LauncherProcess.initRepo;
import static com.miratra.norterex.LauncherProcess.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Executor;


import norterex.AppEnvironment;
import norterex.BackgroundExecutor;
import norterex.Dialogs;
import norterex.LicenseStatus;
import norterex.ProductVersion;
import norterex.RegistrationDialog;
import norterex.ReviewProduct;
import norterex.SettingsModel;
import norterex.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The windowed start on an X display: the main window the launcher opens behind the license check,
 * and the license check with a refused evaluation. Without DISPLAY an own Xvfb is started; without
 * Xvfb the tests are skipped.
 */
class WindowedStartTest
{
    /**
     * Set once by openDisplay before any test runs. Both the in-process shells and the timer
     * callback of the registration test run on it.
     */
    private static Display display;
    /**
     * Given to launched processes as DISPLAY, so their windows open on the display this JVM uses.
     */
    private static String displayName;

    @TempDir
    Path tmp;

    @BeforeAll
    static void openDisplay() throws Exception
    {
        display = TestWindows.display();
        displayName = TestWindows.displayName();
    }

    @Test
    void secondStartHandsItsRequestToTheFirstInstance() throws Exception
    {
        // The settings directory lies under the per-test temp directory, so each test's instance
        // files are separate.
        final LauncherProcess launcher = new LauncherProcess(tmp.resolve("settings")).withGit();
        // the first start stops at the registration dialog, with its command server running
        final Process first = launcher.start(List.of(), Map.of("DISPLAY", displayName), tmp.resolve("first.out"), tmp.resolve("first.err"));
        try {
            // The first instance writes this file once it serves commands. Its appearance is the
            // only readiness signal the test uses.
            final Path port = launcher.settingsDir().resolve("instance.port");
            // Polls every 100 ms for at most 300 rounds, about 30 seconds, before the assertion
            // below decides.
            for (int i = 0; i < 300 && !Files.exists(port); i++) {
                Thread.sleep(100);
            }
            assertTrue(Files.exists(port), "the first instance serves no commands");
            // The second start gets --open with a directory. It must end on its own within 60
            // seconds with exit code 0, while the first instance stays alive.
            final Process second = launcher.start(List.of(), Map.of("DISPLAY", displayName), tmp.resolve("second.out"), tmp.resolve("second.err"),
                "--open", tmp.toString());
            assertTrue(second.waitFor(60, TimeUnit.SECONDS));
            // The second process's stderr becomes the failure message, so a refused hand-over
            // shows its reason.
            assertEquals(0, second.exitValue(), Files.readString(tmp.resolve("second.err")));
            assertTrue(first.isAlive());
        } finally {
            // The first instance waits at the registration dialog and never exits by itself. It is
            // killed and reaped here even when an assertion above failed.
            first.destroyForcibly().waitFor();
        }
    }

    @Test
    void mainWindowOpensOnTheRepository() throws Exception
    {
        // No process is started. The LauncherProcess only supplies its settingsRoot after withGit.
        final Path settingsRoot = new LauncherProcess(tmp.resolve("settings")).withGit().settingsRoot;
        final Path repo = initRepo(tmp.resolve("repo"));
        write(repo.resolve("a.txt"), "a\n");
        git(repo, "add", ".");
        git(repo, "commit", "-qm", "first");

        // Built as startMainWindow builds it once the license check has passed.
        final NorteRexApplication app = TestWindows.application(settingsRoot);

        app.getWindowController().openMainWindow(repo.toString(), false);

        // The main window is told apart from dialogs by its menu bar. orElseThrow fails the test
        // when none opened.
        final Shell main = Arrays.stream(display.getShells()).filter(shell -> shell.getMenuBar() != null).findFirst().orElseThrow();
        assertTrue(main.getText().contains(repo.toString()), main.getText());
        assertTrue(((Label)main.getChildren()[0]).getText().contains("Repository: "));
        // Help > About opens the about dialog.
        main.getMenuBar().getItem(1).getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
        assertTrue(Arrays.stream(display.getShells()).anyMatch(shell -> shell.getText().equals("About NorteRex")));
        // Disposed so that later tests in the same JVM do not find this shell among the display's
        // shells.
        main.dispose();
    }

    @Test
    void refusedEvaluationKeepsTheRegistrationRequired() throws Exception
    {
        final int port;
        // Port 0 lets the OS choose a free loopback port. The socket is closed at once so the
        // server process can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // Runs the Java file in source-file mode with the chosen port. Its stderr is merged into
        // stdout so the readiness line below can come from either stream.
        final Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "stubs/licenseserver/LicenseServerStandIn.java", String.valueOf(port)).redirectErrorStream(true).start();
        // Must be set before the ReviewProduct is built. The finally block clears it, so other
        // tests in the JVM do not see this server's URL.
        System.setProperty("norterex.licenseServerUrl", "http://127.0.0.1:" + port + "/");
        try {
            // Blocks until the server prints its first line and takes that as readiness. null
            // would mean the process ended without output.
            assertNotNull(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
            final AppEnvironment appEnv = AppEnvironment.create(ProductVersion.getInstance().getVersion(), tmp.resolve("settings"));
            Files.createDirectories(appEnv.getSettingsDir());
            final ReviewProduct reviewProduct = new ReviewProduct(appEnv, ProductVersion.getInstance());
            final Executor executor = new BackgroundExecutor();
            reviewProduct.start(executor);
            final LicenseStatus status = reviewProduct.refreshLicenseStatus();
            // The license status's toString is the failure message, so an unexpected state is
            // visible in the report.
            assertTrue(status.requiresRegistration(), status.toString());

            // The registration dialog as checkLicense shows it: request an evaluation, wait for the answer, cancel.
            final String[] answer = {null};
            // Dialogs.show below blocks in its own event loop. This timer fires inside that loop
            // on the UI thread, first after 300 ms, then every 100 ms while it reschedules itself.
            display.timerExec(300, new Runnable()
            {
                int polls;

                @Override
                public void run()
                {
                    final Shell dialog = Arrays.stream(display.getShells()).filter(shell -> shell.getText().endsWith("Registration")).findFirst().orElseThrow();
                    final List<Control> controls = controls(dialog, new ArrayList<>());
                    // Only the first poll fills the fields and presses the button. Later polls
                    // only look for the answer.
                    if (polls++ == 0) {
                        // The first and second Text in depth-first child order are taken as the
                        // name and the e-mail fields.
                        final List<Control> texts = controls.stream().filter(control -> control instanceof Text).toList();
                        ((Text)texts.get(0)).setText("Test User");
                        ((Text)texts.get(1)).setText("test@example.com");
                        button(controls, "Request Evaluation").notifyListeners(SWT.Selection, new Event());
                    }
                    answer[0] = controls.stream().filter(control -> control instanceof Label).map(control -> ((Label)control).getText())
                        .filter(text -> text.startsWith("The evaluation request failed")).findFirst().orElse(null);
                    // Cancels once the failure label appears or after 101 polls, about 10 seconds
                    // at 100 ms. Cancelling lets Dialogs.show return. Otherwise the timer runs
                    // again.
                    if (answer[0] != null || polls > 100) {
                        button(controls, "Cancel").notifyListeners(SWT.Selection, new Event());
                    } else {
                        display.timerExec(100, this);
                    }
                }
            });
            // Returns whether the dialog was confirmed. Cancel yields false.
            final boolean confirmed = Dialogs.show(() -> new RegistrationDialog(
                status, reviewProduct, appEnv, new SettingsModel(new HashSet<>(), appEnv, reviewProduct), executor, SwtUtil.getWindowManager().getActiveWindow()
            ));

            assertFalse(confirmed);
            assertNotNull(answer[0], "the dialog showed no answer of the license server");
            // The failure text must carry the HTTP status 403 that the license server answered
            // with.
            assertTrue(answer[0].contains("403"), answer[0]);
            assertTrue(reviewProduct.getLicenseStatus().requiresRegistration());
            assertFalse(reviewProduct.isLicensed());
        } finally {
            System.clearProperty("norterex.licenseServerUrl");
            server.destroy();
        }
    }

    /**
     * Collects all descendants depth-first, each parent before its children, into the given list
     * and returns it. The callers' index-based picks rely on this order.
     */
    private static List<Control> controls(Composite parent, List<Control> all)
    {
        for (Control child : parent.getChildren()) {
            all.add(child);
            if (child instanceof Composite) {
                controls((Composite)child, all);
            }
        }
        return all;
    }

    /**
     * Matches the button text exactly. orElseThrow raises NoSuchElementException when no such
     * button exists.
     */
    private static Button button(List<Control> controls, String text)
    {
        return (Button)controls.stream().filter(control -> control instanceof Button && ((Button)control).getText().equals(text)).findFirst().orElseThrow();
    }
}
