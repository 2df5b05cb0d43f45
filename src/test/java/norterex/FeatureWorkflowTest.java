/*
 * Runs the feature-branch actions (start, integrate, finish) end to end against real git
 * repositories built in the JUnit temp directory, and checks each outcome by running git directly.
 * Each test builds a bare origin.git and a clone, loads a StatusModel through a ModelManager that
 * uses the ui and background single-thread executors, builds an action on that model and runs it.
 * Dialogs the actions open are found among the display's shells by title or button text and driven
 * by firing Selection events. waitFor keeps the SWT event loop dispatching while it polls git, the
 * origin or an HTTP state page. Settings live under tmp/settings/26.2 and are written before
 * TestWindows.application is given that root.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.miratra.norterex.NorteRexApplication;
import com.miratra.norterex.TestWindows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The feature-branch workflow (start, integrate, finish) run through its actions on repositories made with git. */
class FeatureWorkflowTest {
  /**
   * A fresh directory per test; it holds the settings, origin.git, the working clone "repo" and
   * any second clone "other".
   */
  @TempDir
  Path tmp;

  private Display display;
  private NorteRexApplication app;
  /**
   * Runs ModelManager's initialize and dispose and every task the Scheduler in load hands over,
   * one at a time in submission order.
   */
  private final ExecutorService ui = Executors.newSingleThreadExecutor();
  /**
   * Passed to ModelManager as its executor for background work.
   */
  private final ExecutorService background = Executors.newSingleThreadExecutor();
  /**
   * Set only by the pull-request test; stop destroys the process when it is set.
   */
  private Process standIn;

  @BeforeEach
  void start() throws Exception {
    // The settings file is written before the application is created with this root, so the
    // application starts with git.executable pointing at /usr/bin/git, the same binary the git
    // helper runs.
    display = TestWindows.display();
    final Path settingsRoot = tmp.resolve("settings");
    Files.createDirectories(settingsRoot.resolve("26.2"));
    Files.writeString(settingsRoot.resolve("26.2/preferences.yml"), "git.executable: /usr/bin/git\n");
    app = TestWindows.application(settingsRoot);
    com.miratra.norterex.AppContext.getInstance().getCommandRunner();
  }

  @AfterEach
  void stop() {
    // Disposes the dialogs a test leaves open so the title and button searches of the next test
    // don't find them.
    Arrays.stream(display.getShells()).forEach(Shell::dispose);
    // shutdownNow interrupts any load or background task still running.
    ui.shutdownNow();
    background.shutdownNow();
    if (standIn != null) {
      standIn.destroy();
    }
  }

  @Test
  void startFeatureBranchesOffTheMainBranch() throws Exception {
    final Path repo = cloned();
    git(repo, "config", "gitflow.branch.develop", "main");
    git(repo, "config", "gitflow.prefix.feature", "feature/");
    git(repo, "checkout", "-qb", "other");
    commit(repo, "o.txt", "other");
    final StartFeatureAction action = new StartFeatureAction(model(repo));
    action.update();
    assertTrue(action.isEnabled());
    action.run();
    final Shell dialog = shell("Start Feature");
    ((Text) controls(dialog).stream().filter(c -> c instanceof Text).findFirst().orElseThrow()).setText("login");
    button(dialog, "OK");
    // Branch creation ends after the OK handler returns, so the current branch is polled; the git
    // helper does not trim, hence the trailing newline.
    waitFor(() -> "feature/login\n".equals(gitQuiet(repo, "branch", "--show-current")));
    assertEquals(git(repo, "rev-parse", "main"), git(repo, "rev-parse", "feature/login"));
  }


  @Test
  void integrateMainRebasesTheFeatureBranchAndPushesWithLease() throws Exception {
    final Path repo = featureRepo();
    commit(repo, "f.txt", "feature");
    git(repo, "push", "-q", "-u", "origin", "feature/x");
    final String main = advanceMain(repo);
    final SettingsStore options = com.miratra.norterex.AppContext.getInstance().getConfig();
    final IntegrateFeatureAction action = new IntegrateFeatureAction(model(repo), new FeatureConfig(options));
    action.update();
    assertTrue(action.isEnabled());
    action.run();
    // the step dialog after the rebase onto main; "don't show again" is remembered
    final Shell steps = shellWith("Don't show again");
    check(steps, "Don't show again");
    button(steps, "Close");
    // The default true makes this fail when the key was never written, so it proves that "Don't
    // show again" stored false.
    assertFalse(options.getBoolean("std.integrate.progress", true));
    // feature/x~1 being the advanced main means the one feature commit was replayed on top of it.
    assertEquals(main, git(repo, "rev-parse", "feature/x~1"));
    // Integrate again: the push question, answered and remembered
    final IntegrateFeatureAction again = new IntegrateFeatureAction(model(repo), new FeatureConfig(options));
    again.update();
    again.run();
    final Shell question = shellWith("Push");
    check(question, "Remember choice");
    button(question, "Push");
    final Path origin = tmp.resolve("origin.git");
    // gitQuiet is used because a BooleanSupplier cannot throw checked exceptions.
    waitFor(() -> gitQuiet(origin, "rev-parse", "feature/x").equals(gitQuiet(repo, "rev-parse", "feature/x")));
    assertEquals(main, git(repo, "rev-parse", "feature/x~1"));
    assertEquals("feature\n", git(repo, "log", "-1", "--format=%s", "feature/x"));
    assertEquals(Boolean.TRUE, options.getOptionalBoolean("stdFeatureIntegratePush"));
  }


  @Test
  void startFeatureIsRefusedInAnEmptyRepository() throws Exception {
    git(tmp, "init", "-q", "-b", "main", "empty");
    final Path repo = tmp.resolve("empty");
    final StartFeatureAction action = new StartFeatureAction(model(repo));
    action.update();
    assertTrue(action.isEnabled(), "offered, to tell why it is refused");
    action.run();
    assertEquals(0, display.getShells().length, "no name asked for");
    assertEquals("", git(repo, "for-each-ref"));
  }

  @Test
  void integrateMainMergesIntoAFeatureBranchThatHoldsAMerge() throws Exception {
    final Path repo = featureRepo();
    git(repo, "checkout", "-qb", "side", "main");
    commit(repo, "s.txt", "side");
    git(repo, "checkout", "-q", "feature/x");
    commit(repo, "f.txt", "feature");
    git(repo, "merge", "-q", "--no-ff", "-m", "merge side", "side");
    final String tip = git(repo, "rev-parse", "HEAD");
    final String main = advanceMain(repo);
    final IntegrateFeatureAction action = new IntegrateFeatureAction(model(repo), new FeatureConfig(com.miratra.norterex.AppContext.getInstance().getConfig()));
    action.run();
    // Waiting for the step dialog only ensures the integration has finished before the refs are
    // read.
    shellWith("Don't show again");
    // rev-parse with two revisions prints "tip\nmain\n", which equals tip + main because each
    // helper result already ends in a newline: first parent the old tip, second parent the
    // advanced main.
    assertEquals(tip + main, git(repo, "rev-parse", "feature/x^1", "feature/x^2"));
  }

  @Test
  void finishingAnEmptyFeatureBranchOnlyRemovesIt() throws Exception {
    final Path repo = featureRepo();
    git(repo, "push", "-q", "-u", "origin", "feature/x");
    final String main = git(repo, "rev-parse", "main");
    new FinishEmptyFeatureTask(ViewHost.of(repo), RefName.of("refs/heads/main"), RefName.of("refs/heads/feature/x"),
      RefName.of("refs/remotes/origin/feature/x"), new Remote("origin"), new ActionMap()).run();
    final Path origin = tmp.resolve("origin.git");
    // The deletion on origin happens asynchronously, so origin's branch list is polled until
    // feature/x is gone.
    waitFor(() -> gitQuiet(origin, "branch", "--list", "feature/x").isEmpty());
    assertEquals("main\n", git(repo, "branch", "--show-current"));
    assertEquals("main\n", git(repo, "branch", "--format=%(refname:short)"));
    assertEquals(main, git(repo, "rev-parse", "main"));
    // Afterwards main is the only branch, locally and on origin, and main has not moved.
    assertEquals("main\n", git(origin, "branch", "--format=%(refname:short)"));
  }

  @Test
  void finishFeatureMergesIntoMainPushesAndDeletesTheFeatureBranch() throws Exception {
    final Path repo = featureRepo();
    commit(repo, "f.txt", "feature");
    git(repo, "push", "-q", "-u", "origin", "feature/x");
    final String tips = git(repo, "rev-parse", "main", "feature/x");
    button(finishDialog(repo), "Finish");
    final Path origin = tmp.resolve("origin.git");
    waitFor(() -> gitQuiet(origin, "branch", "--list", "feature/x").isEmpty());
    // tips holds "main\nfeature\n" from before the finish; main^1 and main^2 of the merge must
    // match them in that order.
    assertEquals(tips, git(repo, "rev-parse", "main^1", "main^2"));
    assertEquals(git(repo, "rev-parse", "main"), git(origin, "rev-parse", "main"));
    assertEquals("main\n", git(repo, "branch", "--format=%(refname:short)"));
  }

  // origin's main moves while the dialog is open: the push of the merge is rejected, main and the feature branches stay
  @Test
  void finishFeatureStopsWhenThePushIsRejected() throws Exception {
    // The dialog is opened first and origin's main is moved afterwards, so the dialog's push of
    // the merge meets a newer remote main.
    final Path repo = featureRepo();
    commit(repo, "f.txt", "feature");
    git(repo, "push", "-q", "-u", "origin", "feature/x");
    final String main = git(repo, "rev-parse", "main");
    final Shell dialog = finishDialog(repo);
    git(tmp, "clone", "-q", "origin.git", "other");
    commit(tmp.resolve("other"), "m.txt", "main");
    git(tmp.resolve("other"), "push", "-q", "origin", "main");
    final String remoteMain = git(tmp.resolve("other"), "rev-parse", "HEAD");
    button(dialog, "Finish");
    // Waits until the action's fetch has updated origin/main to the other clone's commit.
    waitFor(() -> gitQuiet(repo, "rev-parse", "origin/main").equals(remoteMain));
    final long end = System.currentTimeMillis() + 3000;
    // waitFor doubles as a dispatching pause of three seconds, leaving time for any later step to
    // run before the state is checked.
    waitFor(() -> System.currentTimeMillis() > end);
    assertEquals(main, git(repo, "rev-parse", "main"));
    assertEquals("feature/x\n", git(repo, "branch", "--show-current"));
    // Origin still has both branches; --format output is sorted by name, so feature/x comes before
    // main.
    assertEquals("feature/x\nmain\n", git(tmp.resolve("origin.git"), "branch", "--format=%(refname:short)"));
  }

  @Test
  void finishFeatureFastForwardsMain() throws Exception {
    final Path repo = featureRepo();
    commit(repo, "f.txt", "feature");
    git(repo, "push", "-q", "-u", "origin", "feature/x");
    final String tip = git(repo, "rev-parse", "feature/x");
    final Shell dialog = finishDialog(repo);
    // Clears the "Create merge commit" checkbox so finishing fast-forwards main to the feature
    // tip.
    controls(dialog).stream().filter(c -> c instanceof Button && ((Button) c).getText().equals("Create merge commit")).forEach(c -> ((Button) c).setSelection(false));
    button(dialog, "Finish");
    final Path origin = tmp.resolve("origin.git");
    waitFor(() -> gitQuiet(origin, "branch", "--list", "feature/x").isEmpty());
    // Concatenates untrimmed ids, so both the local and origin's main must equal the feature tip.
    assertEquals(tip + tip, git(repo, "rev-parse", "main") + git(origin, "rev-parse", "main"));
    assertEquals("main\n", git(repo, "branch", "--format=%(refname:short)"));
  }

  // with a GitHub account for the remote, the pull-request mode creates the pull request instead of merging
  @Test
  void finishFeatureInPullRequestModeCreatesThePullRequest() throws Exception {
    final Path repo = featureRepo();
    commit(repo, "f.txt", "Login form");
    git(repo, "push", "-q", "-u", "origin", "feature/x");
    final Path bare = Files.createSymbolicLink(Files.createDirectories(tmp.resolve("remotes/alice")).resolve("proj.git"), tmp.resolve("origin.git"));
    git(repo, "remote", "set-url", "origin", bare.toString());
    standIn = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/github/GitHubStandIn.java", "0", "alice:tok",
      "alice/proj=" + bare).redirectErrorStream(true).start();
    final String url = new java.io.BufferedReader(new java.io.InputStreamReader(standIn.getInputStream())).readLine().replaceAll(".*(http://127\\.0\\.0\\.1:\\d+).*", "$1");
    // hosting-providers.yml and credentials.yml point the application at that address with user
    // alice and token tok.
    Files.writeString(tmp.resolve("settings/26.2/hosting-providers.yml"), "connections:\n- type: github\n  url: " + url + "\n");
    Files.writeString(tmp.resolve("settings/26.2/credentials.yml"), "credentials:\n- type: accessToken\n  provider: github\n  host: " + url
      + "\n  user: alice\n  token: tok\n");
    // The application is created again with the same settings root now that both files exist.
    app = TestWindows.application(tmp.resolve("settings"));
    final String main = git(repo, "rev-parse", "main");
    final Shell dialog = finishDialog(repo);
    // Clears every checkbox whose text ends in "main branch".
    controls(dialog).stream().filter(c -> c instanceof Button && ((Button) c).getText().endsWith("main branch")).forEach(c -> ((Button) c).setSelection(false));
    check(dialog, "Create Pull Request");
    button(dialog, "Create Pull Request");
    button(dialog, "Finish");
    final java.net.URL state = new java.net.URL(url + "/state");
    // The /state page is polled until its JSON names feature/x as head; the lambda rethrows I/O
    // errors unchecked.
    waitFor(() -> { try { return new String(state.openStream().readAllBytes()).contains("\"head\":\"feature/x\""); } catch (Exception e) { throw new IllegalStateException(e); } });
    final String pr = new String(state.openStream().readAllBytes());
    // The pull request's title is the feature commit's subject and its base is main.
    assertTrue(pr.contains("\"title\":\"Login form\"") && pr.contains("\"base\":\"main\""), pr);
    assertEquals(main, git(repo, "rev-parse", "main"));
    // main is unchanged locally and in the bare repository, so nothing was merged.
    assertEquals(main, git(bare, "rev-parse", "main"));
  }

  @Test
  void startFeatureAsksForTheMainBranchAndWritesItToTheGitConfig() throws Exception {
    final Path repo = cloned();
    git(repo, "config", "gitflow.branch.develop", "develop");
    git(repo, "config", "gitflow.branch.master", "main");
    git(repo, "checkout", "-qb", "other");
    commit(repo, "o.txt", "other");
    final StartFeatureAction action = new StartFeatureAction(model(repo));
    action.update();
    action.run();
    final Shell page = shellWith("Confirm");
    final org.eclipse.swt.widgets.List list = (org.eclipse.swt.widgets.List) controls(page).stream()
      .filter(c -> c instanceof org.eclipse.swt.widgets.List).findFirst().orElseThrow();
    list.select(Arrays.asList(list.getItems()).indexOf("main"));
    button(page, "Confirm");
    final Shell dialog = shell("Start Feature");
    // Confirming "main" rewrote gitflow.branch.develop in the repository's git config.
    assertEquals("main\n", git(repo, "config", "gitflow.branch.develop"));
    ((Text) controls(dialog).stream().filter(c -> c instanceof Text).findFirst().orElseThrow()).setText("login");
    button(dialog, "OK");
    // No feature prefix is configured in this test, so the branch is named just "login".
    waitFor(() -> "login\n".equals(gitQuiet(repo, "branch", "--show-current")));
    assertEquals(git(repo, "rev-parse", "main"), git(repo, "rev-parse", "login"));
  }

  @Test
  void startIntegrateAndFinishAreOfferedAsTheIntegrationStatusDecides() throws Exception {
    final Path repo = featureRepo();
    commit(repo, "f.txt", "feature");
    assertOffered(repo, true, true);
    git(repo, "checkout", "-q", "main");
    assertOffered(repo, true, false);
    git(repo, "checkout", "-q", "--detach");
    assertOffered(repo, false, false);
  }

  private void assertOffered(Path repo, boolean start, boolean integrateAndFinish) throws Exception {
    final StatusModel model = model(repo);
    final StartFeatureAction startAction = new StartFeatureAction(model);
    final IntegrateFeatureAction integrateAction = new IntegrateFeatureAction(model, new FeatureConfig(com.miratra.norterex.AppContext.getInstance().getConfig()));
    startAction.update();
    integrateAction.update();
    assertEquals(start, startAction.isEnabled(), "start");
    assertEquals(integrateAndFinish, integrateAction.isEnabled(), "integrate");
    // Finish has no action here; it is read from the loaded repository state's filter.
    assertEquals(integrateAndFinish, model.getRepositoryState().getFilter().hasStep(IntegrationStep.finish), "finish");
  }

  // ---- helpers

  // the Finish Feature dialog of the repository's feature branch
  private Shell finishDialog(Path repo) throws Exception {
    // The action gets the repository's settings through an ActionScope and the hosting providers
    // from AppContext; it must be enabled before it runs.
    final StatusModel model = model(repo);
    final FinishFeatureOperation action = new FinishFeatureOperation(model, new ActionScope(model.getRepositoryState().getRepo()).getSettings(),
      com.miratra.norterex.AppContext.getInstance().getHostingProviders());
    action.update();
    assertTrue(action.isEnabled());
    action.run();
    return shell("Finish Feature");
  }

  // the main window's status model with the repository's model loaded as the window loads it
  private StatusModel model(Path repo) throws Exception {
    final StatusModel model = new StatusModel();
    model.setRepositoryState(load(repo));
    return model;
  }

  private RepositoryState load(Path repo) throws Exception {
    // ModelManager is given the repository path, the application context, the background executor,
    // a ProviderFactory that returns a fresh store and no provider, and a Scheduler that forwards
    // tasks to the ui executor.
    final ModelDataStore store = new ModelDataStore();
    final Scheduler scheduler = new Scheduler() {
      @Override
      public Callback getCallback() {
        return () -> null;
      }

      @Override
      public void execute(Runnable task) {
        ui.execute(task);
      }
    };
    final ModelManager manager = new ModelManager(() -> repo, app.getContext(), background::execute, new ProviderFactory() {
      @Override
      public ModelDataStore getDataStore() {
        return store;
      }

      @Override
      public RepoProvider providerFor(HeadInfo head) {
        return null;
      }
    }, head -> null, ui, scheduler, () -> null);
    final BlockingQueue<Object> loaded = new LinkedBlockingQueue<>();
    // The .get() only waits until initialize has been called on ui; the callback may come later
    // and from another thread, so the queue hands over either the error or the model.
    ui.submit(() -> manager.initialize((model, error) -> loaded.add(error != null ? error : model))).get();
    // Waits up to 60 seconds; a timeout leaves result null and assertNotNull fails.
    final Object result = loaded.poll(60, TimeUnit.SECONDS);
    // The manager is disposed on the ui thread once the state has been taken.
    ui.submit(manager::dispose).get();
    if (result instanceof Throwable) {
      throw new AssertionError("load failed", (Throwable) result);
    }
    assertNotNull(result, "model loaded");
    return (RepositoryState) result;
  }


  // a clone with git-flow's main branch and prefix set, on the feature branch feature/x
  private Path featureRepo() throws Exception {
    // featureRepo sets the same two gitflow keys as the first test, then checks out feature/x from
    // main.
    final Path repo = cloned();
    git(repo, "config", "gitflow.branch.develop", "main");
    git(repo, "config", "gitflow.prefix.feature", "feature/");
    git(repo, "checkout", "-qb", "feature/x");
    return repo;
  }

  // a new commit on origin's main, made in a second clone; gives its id
  private String advanceMain(Path repo) throws Exception {
    // Clones into the fixed directory "other", so it can run only once per test.
    git(tmp, "clone", "-q", "origin.git", "other");
    final Path other = tmp.resolve("other");
    git(other, "config", "user.name", "Other");
    git(other, "config", "user.email", "other@example.com");
    commit(other, "m.txt", "main");
    git(other, "push", "-q", "origin", "main");
    // fetch moves repo's origin/main but not its local main; the returned id keeps its trailing
    // newline like every other helper result.
    git(repo, "fetch", "-q");
    return git(other, "rev-parse", "HEAD");
  }

  private Shell shellWith(String buttonText) {
    // A one-element array lets the waitFor lambda hand the found shell out.
    final Shell[] found = {null};
    waitFor(() -> (found[0] = Arrays.stream(display.getShells()).filter(s -> !s.isDisposed() && s.isVisible() && controls(s).stream()
      .anyMatch(c -> c instanceof Button && ((Button) c).getText().equals(buttonText))).findFirst().orElse(null)) != null);
    return found[0];
  }

  private void waitFor(BooleanSupplier done) {
    // Polls until done holds or 30 seconds pass; the failure message lists the titles of all open
    // shells.
    for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean(); ) {
      assertTrue(System.currentTimeMillis() < end, () -> "timed out; shells: " + Arrays.stream(display.getShells()).map(Shell::getText).toList());
      // Dispatches one event per pass; when none is queued, the 50 ms timer makes sure sleep wakes
      // so the condition is checked again.
      if (!display.readAndDispatch()) {
        display.timerExec(50, () -> { });
        display.sleep();
      }
    }
  }

  private Shell shell(String title) {
    final Shell[] found = {null};
    waitFor(() -> (found[0] = Arrays.stream(display.getShells()).filter(s -> !s.isDisposed() && s.isVisible() && s.getText().equals(title))
      .findFirst().orElse(null)) != null);
    return found[0];
  }

  private static void button(Shell shell, String text) {
    // Fires Selection directly, so the button needs neither focus nor a real click; orElseThrow
    // fails when no button has that text.
    controls(shell).stream().filter(c -> c instanceof Button && ((Button) c).getText().equals(text)).findFirst().orElseThrow()
      .notifyListeners(SWT.Selection, new Event());
  }

  private static void check(Shell shell, String text) {
    // Sets the selection of every button with that text without firing any event.
    controls(shell).stream().filter(c -> c instanceof Button && ((Button) c).getText().equals(text)).forEach(c -> ((Button) c).setSelection(true));
  }

  /**
   * Depth-first list of all descendants, each parent before its children; the parent itself is not
   * included.
   */
  private static List<Control> controls(Composite parent) {
    final List<Control> all = new ArrayList<>();
    for (Control child : parent.getChildren()) {
      all.add(child);
      if (child instanceof Composite) {
        all.addAll(controls((Composite) child));
      }
    }
    return all;
  }

  // a clone of a bare "origin" with one commit on main
  private Path cloned() throws Exception {
    // Bare origin.git with main as its branch, cloned to "repo", given one commit a.txt "first"
    // that is pushed, so origin's main exists.
    git(tmp, "init", "-q", "--bare", "-b", "main", "origin.git");
    git(tmp, "clone", "-q", "origin.git", "repo");
    final Path repo = tmp.resolve("repo");
    git(repo, "config", "user.name", "Test");
    git(repo, "config", "user.email", "test@example.com");
    commit(repo, "a.txt", "first");
    git(repo, "push", "-q", "origin", "main");
    return repo;
  }

  private static void commit(Path repo, String file, String message) throws Exception {
    // The file holds the message plus a newline, so each commit changes the file's content.
    Files.writeString(repo.resolve(file), message + "\n", StandardCharsets.UTF_8);
    git(repo, "add", file);
    git(repo, "commit", "-qm", message);
  }

  private static String gitQuiet(Path dir, String... args) {
    try {
      return git(dir, args);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static String git(Path dir, String... args) throws Exception {
    final List<String> command = new ArrayList<>(List.of("/usr/bin/git"));
    command.addAll(Arrays.asList(args));
    // stderr is merged into the output; all output is read before waitFor so git cannot block on a
    // full pipe. The result is not trimmed.
    final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (process.waitFor() != 0) {
      // A non-zero exit fails the test with the command and git's output.
      throw new AssertionError("git " + String.join(" ", args) + " failed: " + output);
    }
    return output;
  }
}
