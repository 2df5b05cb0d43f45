/*
 * Runs ModelManager over real repositories built with the git command line. It compares what each
 * model holds (refs, stashes, reflog, graph, working tree codes, tracking, git-flow categories,
 * build states) with git's own output. load() builds the application context, creates the manager
 * with the ui executor for window-side calls and the background executor for its work, and waits
 * for initialize() to report the first model. A listener puts every later model into a queue that
 * load() empties, so next() sees only models made after a change on disk or an explicit refresh.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A repository's model loaded and refreshed through ModelManager as the repository window does, checked against git. */
class ModelManagerTest {
  @TempDir
  Path tmp;

  /**
   * Calls into the manager are submitted here and awaited one at a time, as on the window's
   * thread; the scheduler handed to the manager runs its tasks here too.
   */
  private final ExecutorService ui = Executors.newSingleThreadExecutor();
  /**
   * Runs the manager's background work, one task at a time.
   */
  private final ExecutorService background = Executors.newSingleThreadExecutor();
  /**
   * The pool handed to AppContext.
   */
  private final ExecutorService shared = Executors.newCachedThreadPool();
  /**
   * Every model passed to the listener, oldest first; load() clears it after the first model.
   */
  private final BlockingQueue<RepositoryState> models = new LinkedBlockingQueue<>();
  private ModelManager manager;
  /**
   * Gives null for every head until buildStatusOfMain replaces it; it is read when load() creates
   * the manager.
   */
  private OperationsFactory buildStatus = head -> null;

  @AfterEach
  void dispose() throws Exception {
    if (manager != null) {
      // dispose runs on the ui thread like the manager's other calls and is awaited before the
      // executors stop.
      ui.submit(manager::dispose).get();
    }
    ui.shutdownNow();
    background.shutdownNow();
    shared.shutdownNow();
  }

  @Test
  void loadsRefsGraphStashesAndCountsAsGitReportsThem() throws Exception {
    final Path repo = initRepo("repo");
    commit(repo, "a.txt", "1", "first");
    git(repo, "tag", "-a", "-m", "release", "v1");
    git(repo, "checkout", "-qb", "feature");
    commit(repo, "b.txt", "1", "feature");
    git(repo, "checkout", "-q", "main");
    commit(repo, "a.txt", "2", "second");
    git(repo, "merge", "-q", "--no-ff", "-m", "merge", "feature");
    git(repo, "tag", "light");
    git(repo, "branch", "topic/login");
    // main is declared as the master line and topic/ as the feature prefix, so topic/login counts
    // as a feature branch.
    git(repo, "config", "gitflow.branch.master", "main");
    git(repo, "config", "gitflow.prefix.feature", "topic/");
    // The first change to a.txt goes into the stash; then a.txt is changed again, new.txt staged
    // and untracked.txt left untracked, so the counts see modified, added and untracked paths.
    write(repo.resolve("a.txt"), "stashed");
    git(repo, "stash", "-q");
    write(repo.resolve("a.txt"), "modified");
    write(repo.resolve("new.txt"), "staged");
    git(repo, "add", "new.txt");
    write(repo.resolve("untracked.txt"), "u");

    final RepositoryState model = load(repo);
    final RefsSnapshot refs = model.getStatus();
    assertEquals(RefName.of("refs/heads/main"), model.getRepo().getCurrentBranch());
    // the snapshot's getters are named apart from what they hold: branches shown are the pending refs, tags the unmerged refs
    assertEquals(RefName.of("refs/heads/main"), refs.getHead());
    assertEquals(lines(git(repo, "for-each-ref", "--format=%(refname:short)", "refs/heads")),
      names(((Set<?>) refs.getPendingRefs()).stream().map(b -> ((Branch) b).getRef()).collect(Collectors.toSet())));
    assertEquals(lines(git(repo, "for-each-ref", "--format=%(refname:short)", "refs/tags")), names(refs.getUnmergedRefs()));
    assertEquals(List.of("topic/login"), names(refs.getRemoteBranches()), "git-flow feature branches");
    // Stash ids in git's order, newest first.
    assertEquals(lines(git(repo, "stash", "list", "--format=%H")), ids(model.getStaging().getIds()));
    // the reflog listing: HEAD, then the HEAD reflog newest first
    final List<String> reflog = new ArrayList<>(List.of(git(repo, "rev-parse", "HEAD").trim()));
    reflog.addAll(lines(git(repo, "reflog", "--format=%H")));
    assertEquals(reflog, ((List<?>) model.getRemotes().getEntries()).stream().map(e -> ((BranchEntry) e).getId().getId()).collect(Collectors.toList()));
    assertGraph(repo, model, "--branches");
    assertCounts(repo, model);
  }

  @Test
  void trackingGitFlowCategoriesAndIntegrationStatus() throws Exception {
    final Path origin = initRepo("origin");
    commit(origin, "a.txt", "1", "first");
    git(origin, "tag", "-a", "-m", "release", "v1");
    git(origin, "branch", "develop");
    // The clone's main tracks origin/main; checking out develop later creates a local develop
    // tracking origin/develop.
    git(tmp, "clone", "-q", origin.toString(), "clone");
    final Path repo = tmp.resolve("clone");
    git(repo, "checkout", "-q", "develop");
    commit(repo, "b.txt", "1", "local 1");
    commit(repo, "b.txt", "2", "local 2");
    git(origin, "checkout", "-q", "develop");
    // A commit on origin's develop after the local ones; once fetched, origin/develop has one
    // commit the local develop lacks.
    commit(origin, "c.txt", "1", "remote");
    git(repo, "fetch", "-q");
    git(repo, "config", "gitflow.branch.develop", "develop");
    git(repo, "config", "gitflow.branch.master", "main");
    git(repo, "config", "gitflow.prefix.feature", "feature/");
    // feature/x is created from develop and has no upstream.
    git(repo, "checkout", "-qb", "feature/x");
    commit(repo, "d.txt", "1", "feature");

    final RepositoryState model = load(repo);
    final RefsSnapshot refs = model.getStatus();
    // each local branch: its upstream and ahead/behind as git counts them
    final Map<String, LocalBranch> branches = new TreeMap<>();
    ((Set<?>) refs.getPendingRefs()).forEach(b -> branches.put(((Branch) b).getRef().getShortName(), (LocalBranch) b));
    for (String line : lines(git(repo, "for-each-ref", "--format=%(refname:short) %(upstream:short)", "refs/heads"))) {
      // The extra space keeps parts[1] present. "feature/x " becomes [feature/x, "", ""] under a
      // split with limit -1, and "develop origin/develop " becomes [develop, origin/develop, ""].
      final String[] parts = (line + " ").split(" ", -1);
      // remove() leaves only branches git does not list, which must be none at the end.
      final LocalBranch branch = branches.remove(parts[0]);
      if (parts[1].isEmpty()) {
        assertNull(branch.getUpstream(), parts[0]);
        continue;
      }
      assertEquals(parts[1], branch.getUpstream().getFullName());
      final BranchTarget target = branch.getTarget();
      // git prints the left and right counts separated by a tab: commits only on the branch, then
      // commits only on its upstream.
      assertEquals(git(repo, "rev-list", "--left-right", "--count", parts[0] + "..." + parts[1]).trim(), target.getAhead() + "\t" + target.getBehind(), parts[0]);
    }
    assertTrue(branches.isEmpty(), "no other branches");
    // Two local commits against one fetched remote commit.
    assertEquals(git(repo, "rev-list", "--left-right", "--count", "develop...origin/develop").trim(), "2\t1");
    // git-flow: develop and master lines, feature branches, develop as the integration base
    assertEquals(Set.of(RefName.of("refs/heads/develop"), RefName.of("refs/heads/main")), refs.getLocalBranches());
    assertEquals(Set.of(RefName.of("refs/heads/feature/x")), refs.getRemoteBranches());
    assertEquals(RefName.of("refs/heads/develop"), refs.getUpstream());
    // a feature branch head is offered all steps towards develop's upstream; the develop head only start
    assertEquals(RefName.of("refs/heads/feature/x"), refs.getHeadEntry().getRef());
    assertTrue(model.getFilter().hasStep(IntegrationStep.integrate) && model.getFilter().hasStep(IntegrationStep.finish));
    assertEquals(git(repo, "rev-parse", "--abbrev-ref", "develop@{upstream}").trim(), model.getFilter().getTarget().getFullName());
    // Checking out develop on disk; next() waits for the model whose head is develop.
    git(repo, "checkout", "-q", "develop");
    final IntegrationStatus onDevelop = next(m -> RefName.of("refs/heads/develop").equals(m.getStatus().getHead())).getFilter();
    assertTrue(onDevelop.hasStep(IntegrationStep.start) && !onDevelop.hasStep(IntegrationStep.integrate));
  }

  @Test
  void detachedHead() throws Exception {
    final Path repo = initRepo("detached");
    commit(repo, "a.txt", "1", "first");
    commit(repo, "a.txt", "2", "second");
    // The detached HEAD is passed to git log as a rev of its own, although HEAD~1 is also on main.
    git(repo, "checkout", "-q", "--detach", "HEAD~1");
    final RepositoryState detached = load(repo);
    assertNull(detached.getRepo().getCurrentBranch());
    assertEquals(git(repo, "rev-parse", "HEAD").trim(), detached.getHeadRef().getId());
    assertGraph(repo, detached, "--branches", "HEAD");
  }

  @Test
  void unbornBranch() throws Exception {
    final Path repo = initRepo("unborn");
    write(repo.resolve("u.txt"), "u");
    assertNull(load(repo).getWorkingTree(), "no index, no counts");

    // Staging creates the index; next() waits for a model that has a working tree.
    write(repo.resolve("s.txt"), "s");
    git(repo, "add", "s.txt");
    final RepositoryState staged = next(m -> m.getWorkingTree() != null);
    // Still no commit: no head id, but the current branch is already main and the graph has no
    // nodes.
    assertNull(staged.getHeadRef());
    assertEquals(RefName.of("refs/heads/main"), staged.getRepo().getCurrentBranch());
    assertTrue(((CommitGraph) staged.getSnapshotInfo()).nodes().isEmpty());
    assertCounts(repo, staged);
  }

  @Test
  void changesOnDiskShowInTheNextModel() throws Exception {
    final Path repo = initRepo("refresh");
    commit(repo, "a.txt", "1", "first");
    load(repo);

    write(repo.resolve("a.txt"), "changed");
    write(repo.resolve("new.txt"), "new");
    // Waits until both the modified and the new file are among the entries, then compares them
    // with git status.
    assertCounts(repo, next(m -> m.getWorkingTree().getEntries().keySet().containsAll(Set.of("a.txt", "new.txt"))));

    git(repo, "commit", "-qam", "second");
    final String head = git(repo, "rev-parse", "HEAD").trim();
    // -a commits a.txt but not the untracked new.txt, so the wanted model has the new head and no
    // a.txt entry.
    final RepositoryState committed = next(m -> m.getHeadRef() != null && m.getHeadRef().getId().equals(head)
                                               && !m.getWorkingTree().getEntries().containsKey("a.txt"));
    assertGraph(repo, committed, "--branches");
    assertCounts(repo, committed);
  }

  @Test
  void repositoryProblemsAreToldOnceInTheNotifications() throws Exception {
    final List<String> told = new java.util.concurrent.CopyOnWriteArrayList<>();
    // what the notification center takes in, as it logs it
    final java.util.logging.Logger notifications = java.util.logging.Logger.getLogger("norterex.notifications");
    // The filter returns the result of add(), which is true, so records are still logged while
    // their messages are captured.
    notifications.setFilter(record -> told.add(record.getMessage()));
    try {
      final Path repo = initRepo("problems");
      commit(repo, "a.txt", "1", "first");
      load(repo);
      assertEquals(List.of(), told, "no problem, no notification");

      commit(repo, "a.txt", "2", "second");
      // Replacing HEAD with HEAD~1 adds a replace ref, which the manager reports as a warning.
      git(repo, "replace", "HEAD", "HEAD~1");
      write(repo.resolve("b.txt"), "b");
      // Two further models, each awaited through a new file, must not repeat the warning.
      next(m -> m.getWorkingTree().getEntries().containsKey("b.txt"));
      write(repo.resolve("c.txt"), "c");
      next(m -> m.getWorkingTree().getEntries().containsKey("c.txt"));
      assertEquals(List.of("WARNING: Repository " + repo + " uses git replace."), told, "told once");
    } finally {
      // The filter is removed so later logging is not captured.
      notifications.setFilter(null);
    }
  }

  @Test
  void refreshRequestsMergeAndStaleResultsAreDropped() throws Exception {
    final Path repo = initRepo("stale");
    commit(repo, "a.txt", "1", "first");
    load(repo);
    manager.fileMonitor.release(manager.getModel().getRepoPaths());

    // A request for a.txt without the commit flag, then one with the flag and no paths; the second
    // is merged with the first.
    final RevisionSpec first = manager.updateTarget(false, Set.of(new NodeStateEntry(RepoPath.of("a.txt"), NodeState.DEFAULT)), false, null, false, null, "test");
    final RevisionSpec merged = manager.updateTarget(true, Collections.emptySet(), false, null, false, null, "test");
    // The merged request keeps the commit flag and the first request's work trees.
    assertTrue(merged.commit);
    assertEquals(first.worktrees, merged.worktrees);
    // Running the first request after it was merged gives no model.
    assertNull(manager.runRefresh(first, CancelFlag.NO_OP, () -> null).model);

    commit(repo, "b.txt", "1", "second");
    // The merged request's run sees the commit made after the request was queued.
    final RefreshOutcome outcome = manager.runRefresh(merged, CancelFlag.NO_OP, () -> null);
    assertEquals(git(repo, "rev-parse", "HEAD").trim(), outcome.model.getHeadRef().getId());
    // A newer request makes the finished outcome stale, so running its action on the ui thread
    // passes no model to the listener.
    manager.updateTarget(false, Collections.emptySet(), false, null, false, null, "newer request");
    ui.submit(() -> outcome.action.run(null)).get();
    assertTrue(models.isEmpty(), "a result overtaken by a newer request is not installed");
  }

  @Test
  void graphStopsAfterThousandCommitsOrHundredAfterTheFocus() throws Exception {
    final Path repo = initRepo("long");
    final StringBuilder stream = new StringBuilder();
    for (int i = 1; i <= 1300; i++) {
      // Each fast-import record makes one commit on main with the next mark, a committer time one
      // second later, the two-byte message "c\n" and, from the second on, the previous mark as
      // parent.
      stream.append("commit refs/heads/main\nmark :").append(i).append("\ncommitter T <t@example.com> ").append(1_600_000_000L + i)
        .append(" +0000\ndata 2\nc\n").append(i > 1 ? "from :" + (i - 1) + "\n" : "").append("\n");
    }
    gitWithInput(repo, stream.toString(), "fast-import", "--quiet");
    // fast-import writes no working tree, so reset --hard checks out main's files.
    git(repo, "reset", "-q", "--hard");
    // the commit that reaches a limit ends the walk and is the graph's last node
    final List<LogGraphNode> nodes = ((CommitGraph) load(repo).getSnapshotInfo()).nodes();
    // 1001 commits, newest first: the count of 1000 plus the commit that reaches it.
    assertEquals(lines(git(repo, "log", "-1001", "--format=%H")), nodes.stream().map(n -> n.getCommitId().getId()).collect(Collectors.toList()));

    // the 1101st commit as forced focus: the walk goes on to it and 100 commits further
    final IdSource focus = ObjectIds.of(org.eclipse.jgit.lib.ObjectId.fromString(git(repo, "rev-parse", "HEAD~1100").trim()));
    ui.submit(() -> manager.setGraphRoots(RevealScope.ofAncestors(AncestorKind.localAndMainBranches, null,
      new CommitRevealTarget(focus, new CommitRef(focus), true), null), true)).get();
    // 1201 nodes: the walk reaches the 1101st commit and goes on for 100 more.
    final List<LogGraphNode> focused = ((CommitGraph) next(m -> true).getSnapshotInfo()).nodes();
    assertEquals(lines(git(repo, "log", "-1201", "--format=%H")), focused.stream().map(n -> n.getCommitId().getId()).collect(Collectors.toList()));
  }

  @Test
  void graphRootsNarrowedToTheGivenRefs() throws Exception {
    final Path repo = initRepo("roots");
    commit(repo, "a.txt", "1", "first");
    git(repo, "checkout", "-qb", "side");
    commit(repo, "b.txt", "1", "side");
    git(repo, "checkout", "-qb", "other", "main");
    commit(repo, "c.txt", "1", "other");
    git(repo, "checkout", "-q", "main");
    commit(repo, "a.txt", "2", "second");
    assertGraph(repo, load(repo), "--branches");

    // a branch filter: the given refs, and HEAD, with their ancestors
    ui.submit(() -> manager.setGraphRoots(RevealScope.ofRefs(Set.of(RefName.of("refs/heads/side")), null, null), false)).get();
    assertGraph(repo, next(m -> true), "side", "HEAD");

    // a focus commit outside the given refs stays in the graph when the model is refreshed
    final IdSource side = ObjectIds.of(org.eclipse.jgit.lib.ObjectId.fromString(git(repo, "rev-parse", "side").trim()));
    ui.submit(() -> manager.setGraphRoots(RevealScope.ofRefs(Set.of(RefName.of("refs/heads/main")), null,
      new CommitRevealTarget(side, new CommitRef(side), false)), true)).get();
    // side's tip is outside main's history but, as the focus, is in the graph.
    assertNotNull(next(m -> true).getSnapshotInfo().lookup(side));
    manager.fileMonitor.release(manager.getModel().getRepoPaths());
    // A refresh built from a new request and run directly still keeps the focus commit.
    final RefreshOutcome outcome = manager.runRefresh(manager.updateTarget(false, Set.of(), false, null, false, null, "test"), CancelFlag.NO_OP, () -> null);
    assertNotNull(outcome.model.getSnapshotInfo().lookup(side));
  }

  // ---- the repository window's side

  @Test
  void jenkinsBuildsShowOnTheBranchAndAreOutdatedWhenItMoves() throws Exception {
    final Path repo = cloneWithBranch();
    // Starts the build server from stubs/ with a user and token and gets its port.
    final String port = startStandIn("stubs/jenkins/JenkinsStandIn.java", "alice", "secret");
    // Records a failed build on main's current commit.
    post(port, "/add?job=origin&branch=main&result=FAILURE&commit=" + git(repo, "rev-parse", "main").trim());
    // The token is left open so that each call can append a different one.
    final String settings = "ci:\n- type: jenkins\n  url: http://127.0.0.1:" + port + "/job/{repository}\n  user: alice\n  token: ";
    // A wrong token: no model shows a status for main.
    assertNull(buildStatusOfMain(repo, settings + "wrong\n", null), "refused token");
    final CheckSummary summary = buildStatusOfMain(repo, settings + "secret\n", CheckState.failure);
    assertEquals("http://127.0.0.1:" + port + "/job/origin/job/main/1/", summary.getUrl());
    // Moving main past the built commit makes the failure turn to outdated after the next refresh.
    commit(repo, "b.txt", "2", "moved");
    ui.submit(() -> manager.refresh(true, List.of(), true)).get();
    next(m -> summaryOfMain(m) != null && summaryOfMain(m).getState() == CheckState.outdated);
  }

  @Test
  void teamCityBuildsShowOnTheBranch() throws Exception {
    final Path repo = cloneWithBranch();
    final String port = startStandIn("stubs/teamcity/TeamCityStandIn.java", "token1");
    final String head = git(repo, "rev-parse", "main").trim();
    // Two builds of Demo_Build on main's head, one finished and one running, plus one of a build
    // type the settings do not name; the expected state is pending.
    post(port, "/add?buildType=Demo_Build&branch=main&status=SUCCESS&state=finished&commit=" + head);
    post(port, "/add?buildType=Demo_Build&branch=main&status=UNKNOWN&state=running&commit=" + head);
    post(port, "/add?buildType=Other&branch=main&status=FAILURE&state=finished&commit=" + head);
    buildStatusOfMain(repo, "ci:\n- type: teamcity\n  url: http://127.0.0.1:" + port + "\n  token: token1\n  buildTypeId: Demo_Build\n", CheckState.pending);
  }

  // a clone of "origin" whose main tracks origin/main
  private Path cloneWithBranch() throws Exception {
    final Path origin = initRepo("origin");
    commit(origin, "a.txt", "1", "first");
    git(tmp, "clone", "-q", origin.toString(), "clone");
    return tmp.resolve("clone");
  }

  // loads the repository with devops.yml as given and refreshes its build statuses; expected null: none may show
  private CheckSummary buildStatusOfMain(Path repo, String devOps, CheckState expected) throws Exception {
    // devops.yml is written into tmp beside the repositories.
    Files.writeString(tmp.resolve("devops.yml"), devOps);
    final SettingsStore store = new SettingsStore(tmp.resolve("devops.yml"));
    store.load();
    buildStatus = new BuildStatusProviders(store, () -> null);
    // The manager reads buildStatus when it is created, so a previous manager is disposed and
    // load() makes a new one.
    if (manager != null) {
      ui.submit(manager::dispose).get();
    }
    load(repo);
    // Submitted on the ui thread and awaited before any model is read.
    ui.submit(() -> manager.refresh(true, List.of(), true)).get();
    if (expected != null) {
      return summaryOfMain(next(m -> summaryOfMain(m) != null && summaryOfMain(m).getState() == expected));
    }
    // Reads models until none arrives for 3 seconds, each of which must show no status for main.
    for (RepositoryState model; (model = models.poll(3, TimeUnit.SECONDS)) != null; ) {
      assertNull(summaryOfMain(model));
    }
    return null;
  }

  private static CheckSummary summaryOfMain(RepositoryState model) {
    // The pending refs hold the local branches, as noted in the first test; main's entry is found
    // by its ref name, and null is returned when it is absent.
    for (Object branch : (Set<?>) model.getStatus().getPendingRefs()) {
      if (((Branch) branch).getRef().equals(RefName.of("refs/heads/main"))) {
        return model.getViewMode().getBranchStatus((Branch) branch);
      }
    }
    return null;
  }

  /**
   * Server processes started by startStandIn, destroyed after each test.
   */
  private final List<Process> standIns = new ArrayList<>();

  @AfterEach
  void stopStandIns() {
    standIns.forEach(Process::destroy);
  }

  // starts a stand-in of stubs/ on a free port and gives the port
  private String startStandIn(String file, String... args) throws Exception {
    // The file runs as a single-file source program under the running JDK's java, with "0" as
    // first argument and then the given arguments.
    final List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), file, "0"));
    command.addAll(Arrays.asList(args));
    final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    standIns.add(process);
    final String line = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream())).readLine();
    return line.replaceAll(".*127\\.0\\.0\\.1:(\\d+).*", "$1");
  }

  private static void post(String port, String path) throws Exception {
    final java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port + path).openConnection();
    connection.setRequestMethod("POST");
    // Requests naming a job use basic authorization and all others a bearer token, matching the
    // credentials each server was started with.
    final String token = path.contains("job=") ? "Basic " + java.util.Base64.getEncoder().encodeToString("alice:secret".getBytes(StandardCharsets.UTF_8)) : "Bearer token1";
    connection.setRequestProperty("Authorization", token);
    // Any status other than 200 fails the test.
    assertEquals(200, connection.getResponseCode());
  }

  private RepositoryState load(Path repo) throws Exception {
    final Path settingsRoot = tmp.resolve("settings");
    // The preferences set the git executable; the directory is named by the same string later
    // given to AppEnvironment.create.
    Files.createDirectories(settingsRoot.resolve("26.2"));
    Files.writeString(settingsRoot.resolve("26.2/preferences.yml"), "git.executable: /usr/bin/git\n");
    final AppEnvironment appEnv = AppEnvironment.create("26.2", settingsRoot);
    final SettingsModel settings = new SettingsModel(new HashSet<>(), appEnv, null);
    final AppContext context = new AppContext(appEnv, settings, new NotificationCenter(settings.getNotificationSettings()), shared, null);
    final ModelDataStore store = new ModelDataStore();
    // Every scheduled task goes to the ui executor; the callback gives null.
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
    // The repository supplier always gives repo, background::execute runs the manager's work, and
    // providerFor gives no provider for any head.
    manager = new ModelManager(() -> repo, context, background::execute, new ProviderFactory() {
      @Override
      public ModelDataStore getDataStore() {
        return store;
      }

      @Override
      public RepoProvider providerFor(HeadInfo head) {
        return null;
      }
    }, buildStatus, ui, scheduler, () -> null);
    // Every model the manager reports goes to the queue, whatever the other arguments say.
    manager.addListener((model, revelation, graphChanged, initialChange) -> models.add(model));
    final BlockingQueue<Object> loaded = new LinkedBlockingQueue<>();
    // initialize runs on the ui thread; its callback receives either an error or the model.
    ui.submit(() -> manager.initialize((model, error) -> loaded.add(error != null ? error : model))).get();
    // Waits up to 60 seconds; null means no result came.
    final Object result = loaded.poll(60, TimeUnit.SECONDS);
    if (result instanceof Throwable) {
      throw new AssertionError("load failed", (Throwable) result);
    }
    assertNotNull(result, "model loaded");
    // Models reported during the first load are dropped, so next() starts from later ones.
    models.clear();
    return (RepositoryState) result;
  }

  private RepositoryState next(Predicate<RepositoryState> wanted) throws InterruptedException {
    // Polls in one-second steps until 30 seconds have passed, discarding every model that does not
    // match.
    for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
      final RepositoryState model = models.poll(1, TimeUnit.SECONDS);
      if (model != null && wanted.test(model)) {
        return model;
      }
    }
    throw new AssertionError("no such model after 30 s");
  }

  // graph: the same commits with the same parents as git log, each listed before its parents
  private static void assertGraph(Path repo, RepositoryState model, String... revs) throws Exception {
    final List<String> args = new ArrayList<>(List.of("log", "--format=%H %P"));
    args.addAll(Arrays.asList(revs));
    // Keyed by commit id, with the parents in git's order as value; a root commit's line gives an
    // empty list.
    final Map<String, List<String>> expected = new TreeMap<>();
    for (String line : lines(git(repo, args.toArray(new String[0])))) {
      final List<String> ids = Arrays.asList(line.trim().split(" "));
      expected.put(ids.get(0), ids.subList(1, ids.size()));
    }
    final Map<String, List<String>> actual = new LinkedHashMap<>();
    for (LogGraphNode node : ((CommitGraph) model.getSnapshotInfo()).nodes()) {
      // a graph node's children are the rows below it: its parents
      final List<String> parents = node.children().stream().map(p -> p.getCommitId().getId()).collect(Collectors.toList());
      // Each node is put only after its parents are checked, so a parent already in the map would
      // have been listed above its child.
      parents.forEach(p -> assertTrue(!actual.containsKey(p), p + " listed before its child " + node.getCommitId().getId()));
      actual.put(node.getCommitId().getId(), parents);
    }
    // Compared as sorted maps, so only ids and parent lists count, not the node order.
    assertEquals(expected, new TreeMap<>(actual));
  }

  // working tree: the same paths and codes as git status --porcelain
  private static void assertCounts(Path repo, RepositoryState model) throws Exception {
    final Map<String, String> expected = new TreeMap<>();
    for (String line : lines(git(repo, "status", "--porcelain"))) {
      // Porcelain lines are "XY path": for " M a.txt" the code is " M" and the path is a.txt.
      expected.put(line.substring(3), line.substring(0, 2));
    }
    assertEquals(expected, model.getWorkingTree().getEntries());
  }

  private static List<String> lines(String output) {
    // "".split gives one empty string, so empty output is handled on its own.
    return output.isEmpty() ? List.of() : Arrays.asList(output.split("\n"));
  }

  private static List<String> names(Set<?> refs) {
    // Sorted so that the set's iteration order does not matter.
    return refs.stream().map(r -> ((RefName) r).getShortName()).sorted().collect(Collectors.toList());
  }

  private static List<String> ids(List<IdSource> ids) {
    return ids.stream().map(IdSource::getId).collect(Collectors.toList());
  }

  private Path initRepo(String name) throws Exception {
    final Path dir = tmp.resolve(name);
    Files.createDirectories(dir);
    git(dir, "init", "-q", "-b", "main");
    return dir;
  }

  private static void commit(Path repo, String file, String text, String message) throws Exception {
    write(repo.resolve(file), text);
    git(repo, "add", file);
    git(repo, "commit", "-qm", message);
  }

  private static void write(Path file, String text) throws IOException {
    // Each write ends the text with a newline.
    Files.writeString(file, text + "\n", StandardCharsets.UTF_8);
  }

  private static String git(Path dir, String... args) throws Exception {
    return gitWithInput(dir, null, args);
  }

  private static String gitWithInput(Path dir, String input, String... args) throws Exception {
    final List<String> command = new ArrayList<>(List.of("/usr/bin/git", "-c", "user.name=Test", "-c", "user.email=test@example.com"));
    command.addAll(Arrays.asList(args));
    final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    // Input is written only when given, but standard input is closed either way, so git never
    // waits for more.
    if (input != null) {
      process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
    }
    process.getOutputStream().close();
    final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // Any non-zero exit fails with the command and git's combined output.
    if (process.waitFor() != 0) {
      throw new AssertionError("git " + String.join(" ", args) + " failed: " + output);
    }
    return output;
  }
}
