/*
 * Exercises pull-request features for GitHub and Bitbucket connections end to end. hosted builds a
 * bare remote and a clone with the git command line, starts the server process for the host type,
 * reads its port and writes settings that point the application at it. Each test then drives model
 * loads, services or window actions and checks the result through the server's /state JSON or
 * through git in the bare remote. hosted must run first in every test, because it sets port, bare
 * and app, which the other helpers read; loadModel then sets manager. Models reported by the
 * manager collect in models, window refreshes collect in shown, and dispose tears down the
 * executors and processes after each test.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import com.miratra.norterex.AppContext;
import com.miratra.norterex.TestWindows;
import org.eclipse.swt.widgets.Display;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Pull requests, reviews, comments and commit statuses of repositories on GitHub and Bitbucket accounts, against the stand-ins of stubs/. */
class PullRequestTest {
  /**
   * A fresh directory per test holds the bare remote, the clone and the settings tree.
   */
  @TempDir
  Path tmp;

  /**
   * All ModelManager calls are submitted here, so initialize, refresh and dispose run one at a
   * time on a single thread.
   */
  private final ExecutorService ui = Executors.newSingleThreadExecutor();
  /**
   * The manager runs its background work on this single thread.
   */
  private final ExecutorService background = Executors.newSingleThreadExecutor();
  /**
   * Handed to both AppContext layers as their executor.
   */
  private final ExecutorService shared = Executors.newCachedThreadPool();
  /**
   * Unbounded, so models from earlier loads stay queued; refreshed drains it through a predicate
   * rather than taking the latest.
   */
  private final BlockingQueue<RepositoryState> models = new LinkedBlockingQueue<>();
  /**
   * Server processes started by hosted, destroyed after each test.
   */
  private final List<Process> standIns = new ArrayList<>();
  // the window's refreshes
  private final List<String> shown = new CopyOnWriteArrayList<>();
  /**
   * The latest manager from loadModel; it stays null in tests that never load a model, and dispose
   * then skips it.
   */
  private ModelManager manager;
  private AppContext app;
  /**
   * Digits parsed from the server's first output line; every URL the helpers build uses it.
   */
  private String port;
  /**
   * The bare remote of the last hosted call, read to prove pushes and merges.
   */
  private Path bare;

  /**
   * The manager is disposed on the ui thread and waited for before that executor shuts down, so
   * the disposal is not dropped; the server processes go last.
   */
  @AfterEach
  void dispose() throws Exception {
    if (manager != null) {
      ui.submit(manager::dispose).get();
    }
    ui.shutdownNow();
    background.shutdownNow();
    shared.shutdownNow();
    standIns.forEach(Process::destroy);
  }

  @ParameterizedTest
  @ValueSource(strings = {"github", "bitbucket"})
  void branchesShowTheirPullRequestsAfterAModelLoad(String type) throws Exception {
    final Path repo = hosted(type);
    addFeaturePullRequest(type);
    // refreshed keeps polling until a model lists a pull request, so the first one is the feature
    // pull request added just before.
    final PullRequest pr = refreshed(repo, m -> !m.getSortOrder().getPullRequests().isEmpty()).getSortOrder().getPullRequests().get(0);
    // Number 1 holds because the feature pull request is the first the freshly started server
    // creates; the fields sit in one list so a failure shows them all together.
    assertEquals(List.of(1L, "Feature", "origin", "feature", git(repo, "rev-parse", "feature").trim()),
      List.of(pr.getNumber(), pr.getTitle(), pr.getRemote().getName(), pr.getRef().getRefName().toString(), pr.getRef().getCommitId().getId()));
  }

  @ParameterizedTest
  @ValueSource(strings = {"github", "bitbucket"})
  void createsAPullRequestWithAReviewerFromTheCollaborators(String type) throws Exception {
    final Path repo = hosted(type);
    // Only the GitHub server needs the second login added as a collaborator before it is offered
    // as a reviewer.
    if (type.equals("github")) {
      post("/add-collaborator?repo=alice/proj&login=bob");
    }
    final PullRequestService service = app.getHostingProviders().createOperations(loadModel(repo).getRepo());
    final Reviewer bob = service.getReviewers().stream().filter(r -> r.getLogin().equals("bob")).findFirst().orElseThrow();
    service.createPullRequest(RefName.of("refs/heads/main"), RefName.of("refs/heads/feature"), "Feature", "text", bob, false);
    // The pull request just created is the first on the new server.
    final Map<?, ?> pr = pullRequests().get(0);
    // GitHub keeps the author as a login and reviewRequests as a JSON array, whose quotes are
    // stripped to read [bob]; Bitbucket keeps author and reviewers as participant maps, read
    // through name.
    assertEquals(List.of("Feature", "text", "alice", "[bob]"), type.equals("github")
      ? List.of(pr.get("title"), pr.get("body"), pr.get("author"), pr.get("reviewRequests").toString().replace("\"", ""))
      : List.of(pr.get("title"), pr.get("description"), name(pr.get("author")), ((List<?>) pr.get("reviewers")).stream().map(PullRequestTest::name).toList().toString()));
  }

  // the dialog's confirmed request: the branch is pushed first, then its pull request is created
  @Test
  void createPullRequestPushesTheBranchFirst() throws Exception {
    final Path repo = hosted("github");
    git(repo, "checkout", "-qb", "topic");
    commit(repo, "t.txt", "topic");
    final RepoData data = new RepoData(loadModel(repo).getRepo(), null);
    final RefName branch = RefName.of("refs/heads/topic");
    // The topic commit exists only in the clone, so the check must report that a push is required.
    final PullRequestDialogSource push = PushRequirements.check(branch, IdSources.parse(git(repo, "rev-parse", "topic").trim()), data, () -> null, null, () -> null);
    assertTrue(push.pushRequired);
    final PullRequestDialogAction dialog = new PullRequestDialogAction(new CreatePullRequestAction(new CommitLabels(), app.getHostingProviders()), null, null, data, push, branch, () -> null);
    final RepoConsole console = new RepoConsole() {
      public ProgressMonitorSink getMonitorSink() {
        return new ProgressMonitorSink(new ConsoleSession(null));
      }

      public void log(String message) {
      }
    };
    // The operation pushes the branch before it creates the pull request; the assertions below
    // check both effects.
    new ClosePullRequestOperation(dialog, data, RefName.of("refs/heads/main"), new Pair<>("Topic", "text"), false).perform(null,
      new EnvironmentFactory(new RepositoryOpener(Path.of("/usr/bin/git")), gitExecutable(), null).createClientEnvironment(data), console, ProgressSink.NONE,
      ProgressMonitor.NULL, CancelFlag.NO_OP);
    // Equal rev-parse output in the clone and the bare remote shows the push happened.
    assertEquals(git(repo, "rev-parse", "topic"), git(bare, "rev-parse", "topic"));
    final Map<?, ?> pr = pullRequests().get(0);
    assertEquals(List.of("Topic", "topic", "main", "OPEN"), List.of(pr.get("title"), pr.get("head"), pr.get("base"), pr.get("state")));
  }

  // the window's actions: approve and close #4, merge #1, #2, #3 on the server by merge, squash and rebase
  @Test
  void approveCloseAndMergeThroughTheWindowActions() throws Exception {
    final Path repo = hosted("github");
    // Each branch starts at main, gets one commit and is pushed, so m1, m2 and m3 become pull
    // requests 1 to 3 and the feature pull request is 4.
    for (String branch : List.of("m1", "m2", "m3")) {
      git(repo, "checkout", "-qb", branch, "main");
      commit(repo, branch + ".txt", branch);
      git(repo, "push", "-q", "origin", branch);
      post("/add-pull-request?repo=alice/proj&author=bob&base=main&title=T&head=" + branch);
    }
    post("/add-pull-request?repo=alice/proj&author=bob&base=main&head=feature&title=Feature");
    // Answers are consumed in order: approve and close each ask for 4, then each merge asks for a
    // number and a method.
    final UiContext window = window(loadModel(repo).getRepo(), "4", "4", "1", "merge", "2", "squash", "3", "rebase");
    new PullRequestApproveAction(null, new RefNameSet()).perform(window);
    // Index 3 of the server's list is pull request 4.
    await(prs -> prs.get(3).get("reviews").toString().contains("\"state\":\"APPROVED\""));
    new PullRequestCloseAction(null, new RefNameSet()).perform(window);
    await(prs -> prs.get(3).get("state").equals("CLOSED"));
    for (int i = 0; i < 3; i++) {
      new PullRequestMergeAction(null, new RefNameSet()).perform(window);
      // A copy of i, because the lambda needs an effectively final value.
      final int n = i;
      await(prs -> "MERGED".equals(prs.get(n).get("state")));
    }
    assertEquals(List.of("MERGE", "SQUASH", "REBASE"), pullRequests().subList(0, 3).stream().map(pr -> pr.get("mergeMethod")).toList());
    // main: m3's commit replayed on the squashed m2 on the merge commit of m1 (commit and parents per line)
    assertEquals(List.of(2, 2, 3), Arrays.stream(git(bare, "rev-list", "--parents", "-3", "main").split("\n")).map(l -> l.split(" ").length).toList());
    // The newest commit's subject is m3 and the tree of main holds all four files.
    assertEquals("m3\na.txt\nm1.txt\nm2.txt\nm3.txt\n", git(bare, "log", "-1", "--format=%s", "main") + git(bare, "ls-tree", "--name-only", "main"));
  }

  // comments: added from the window, listed with the review thread's line comments, edited and deleted; another user's
  // comment is not the user's to edit
  @Test
  void commentsAreAddedEditedAndDeleted() throws Exception {
    final Path repo = hosted("github");
    // post strips the quotes from the response, so the body becomes the id used below.
    final String id = post("/add-pull-request?repo=alice/proj&author=bob&base=main&head=feature&title=Feature");
    post("/add-comment?author=bob&body=Why&pr=" + id);
    // A line comment on b.txt at position 1 joins the plain one.
    post("/add-comment?author=bob&body=Line&path=b.txt&position=1&pr=" + id);
    final HeadInfo head = loadModel(repo).getRepo();
    // The action asks first for the pull request number, then for the comment text.
    new PullRequestCommentAction(null, new RefNameSet(), app.getCommentStore()).perform(window(head, "1", "Looks good"));
    await(prs -> prs.get(0).get("comments").toString().contains("Looks good"));

    final GitHubPullRequestClient client = session(head).getPullRequestClient();
    // With null filters the search returns the repository's pull requests; the first is the one
    // added above.
    final PullRequest pr = (PullRequest) client.searchPullRequests(null, null, null).getItems().get(0);
    client.addReviewComment(pr, RepoPath.of("b.txt"), 1, "Also");
    final List<Comment> comments = client.fetchCommentsForPullRequests(List.of(pr), p -> p.getRef().getCommitId(), null, null);
    // Plain comments come before line comments; the server's line comment is not pending, while
    // the one just added through the client is.
    assertEquals(List.of("Why", "Looks good", "Line b.txt:1 false", "Also b.txt:1 true"), comments.stream().map(c -> c.getText() + (c instanceof ReviewComment
      ? " " + ((ReviewComment) c).getPosition().getPath().getPath() + ":" + ((ReviewComment) c).getPosition().getPosition() + " " + ((ReviewComment) c).isPending() : "")).toList());
    // The first comment was written by the second login, not the account's user, so editing it
    // must fail.
    assertThrows(RuntimeException.class, () -> client.updateComment(comments.get(0), "Mine"));
    client.updateComment(comments.get(1), "Looks fine");
    assertTrue(pullRequests().get(0).get("comments").toString().contains("Looks fine"));
    client.deleteComment(comments.get(1));
    // Once the edited comment is deleted, only the first plain comment remains in the list.
    assertEquals(1, ((List<?>) pullRequests().get(0).get("comments")).size());
  }

  // the window's action fetches the pull request's head into pr/1 and checks it out
  @ParameterizedTest
  @ValueSource(strings = {"github", "bitbucket"})
  void fetchesAPullRequestIntoItsLocalBranch(String type) throws Exception {
    final Path repo = hosted(type);
    addFeaturePullRequest(type);
    git(repo, "checkout", "-q", "main");
    // The single answer is the pull request number.
    new PullRequestCheckoutAction(null, new RefNameSet()).perform(window(loadModel(repo).getRepo(), "1"));
    // Each git output ends in a newline, so the branch name line and the commit id concatenate the
    // same way on both sides.
    assertEquals("pr/1\n" + git(repo, "rev-parse", "feature"), git(repo, "rev-parse", "--abbrev-ref", "HEAD") + git(repo, "rev-parse", "HEAD"));
  }

  // the page of a branch's open pull request on the host, which the dialog shows instead of a new one
  @ParameterizedTest
  @ValueSource(strings = {"github", "bitbucket"})
  void theOpenPullRequestOfABranchIsItsPageOnTheHost(String type) throws Exception {
    final Path repo = hosted(type);
    addFeaturePullRequest(type);
    final PullRequestService service = app.getHostingProviders().createOperations(loadModel(repo).getRepo());
    // The page path differs per host type; both end in the pull request number 1.
    assertEquals("http://127.0.0.1:" + port + (type.equals("github") ? "/alice/proj/pull/1" : "/projects/PROJ/repos/proj/pull-requests/1"),
      service.findOpenPullRequest(RefName.of("refs/heads/feature")));
    // main has no open pull request, so no page is returned.
    assertEquals(null, service.findOpenPullRequest(RefName.of("refs/heads/main")));
  }

  // "involving me": the open pull requests the user wrote or is asked to review, not the others
  @Test
  void listsTheOpenPullRequestsInvolvingTheUser() throws Exception {
    final Path repo = hosted("github");
    post("/add-pull-request?repo=alice/proj&author=alice&base=main&head=feature&title=Mine");
    // This reviewer parameter is the account's user, which puts the pull request among those
    // involving the user.
    post("/add-pull-request?repo=alice/proj&author=bob&base=main&head=feature&title=Asked&reviewer=alice");
    post("/add-pull-request?repo=alice/proj&author=bob&base=main&head=feature&title=Other");
    final HeadInfo head = loadModel(repo).getRepo();
    final CacheKey key = GitHubSupport.lookup(head, app.getCredentials());
    final LicenseResult involved = new GitHubStatusSource(head, (ProviderSpec) key.spec, (ProviderAccount) key.account,
      app.getHostingProviders().create(head::getWorkTree), app, () -> null).fetchAll();
    // second carries the user as a Reviewer and first the matching pull requests, which are sorted
    // so order does not matter.
    assertEquals("alice", ((Reviewer) involved.second).getLogin());
    assertEquals(List.of("Asked", "Mine"), ((List<?>) involved.first).stream().map(pr -> ((PullRequest) pr).getTitle()).sorted().toList());
  }

  // web pages on the host the remote names (no account): the selected commit's, and the pull request's for its review
  @Test
  void opensTheCommitAndPullRequestPagesOfTheRemotesHost() throws Exception {
    final Path repo = hosted("github");
    // With the remote moved to the public host, no configured account matches it, so the actions
    // below open web pages.
    git(repo, "remote", "set-url", "origin", "git@github.com:alice/proj.git");
    // The answer 7 is the pull request number that the approve action asks for.
    final UiContext window = window(loadModel(repo).getRepo(), "7");
    window.getSelection().setCommits(List.of("abc123"));
    final WebBrowser browser = app.getBrowserLauncher();
    new OpenInBrowserAction(window, browser).perform();
    assertEquals("https://github.com/alice/proj/commit/abc123", browser.getLastUrl());
    new PullRequestApproveAction(null, new RefNameSet()).perform(window);
    // Without an account, approving opens the files page of the pull request given as the answer.
    assertEquals("https://github.com/alice/proj/pull/7/files", browser.getLastUrl());
  }

  // the user's repositories: owned and collaborated on, not another user's
  @Test
  void listsTheUsersRepositories() throws Exception {
    final Path repo = hosted("github");
    post("/add-repo?repo=bob/shared");
    post("/add-repo?repo=bob/own");
    post("/add-collaborator?repo=bob/shared&login=alice");
    // bob/own is left out because the user is neither its owner nor a collaborator.
    assertEquals(List.of("alice/proj", "bob/shared"), new GitHubUserApi(session(loadModel(repo).getRepo())).fetchRepositories().stream().map(RepositoryInfo::getName).toList());
  }

  // Bitbucket: a plain commit is commented on through the open pull request that contains it, else refused
  @Test
  void bitbucketCommentsOnAPlainCommitThroughItsPullRequest() throws Exception {
    final Path repo = hosted("bitbucket");
    // Bitbucket pull requests take from and to where GitHub takes head and base.
    post("/add-pull-request?repo=PROJ/proj&author=bob&from=feature&to=main&title=Feature");
    final HostingContext hosting = app.getHostingContext();
    final RepositoryContext repository = RepositoryContext.of(new RepoData(loadModel(repo).getRepo(), null));
    final BitbucketInstance instance = BitbucketCommentBase.findConfig(repository, hosting).getInstances().get(0).getInstance();
    final PullRequestLookup lookup = new PullRequestLookup();
    // The lookup is filled through a session before the action searches it for the pull request
    // that contains the commit.
    lookup.refresh(repository.getViewHost(), (BitbucketSession) BitbucketCommentBase.createSession(false, hosting, repository, instance, () -> null).first);
    // The feature commit is in the open pull request, so the comment lands there as the
    // credential's user.
    new PlainCommitCommentAction(IdSources.parse(git(repo, "rev-parse", "feature").trim()), null, "On feature", lookup, hosting)
      .run(repository, instance, null, null, null, null, null, CancelFlag.NO_OP, () -> null);
    final Map<?, ?> comment = (Map<?, ?>) ((List<?>) pullRequests().get(0).get("comments")).get(0);
    assertEquals(List.of("alice", "On feature"), List.of(((Map<?, ?>) comment.get("author")).get("name"), comment.get("text")));
    // main's commit is in no open pull request, so the action refuses it.
    final PlainCommitCommentAction onMain = new PlainCommitCommentAction(IdSources.parse(git(repo, "rev-parse", "main").trim()), null, "On main", lookup, hosting);
    assertEquals("Can't add comment to plain commit.", assertThrows(GitException.class,
      () -> onMain.run(repository, instance, null, null, null, null, null, CancelFlag.NO_OP, () -> null)).getMessage());
  }

  // without a ci entry in devops.yml the GitHub commit statuses of a branch's commit are its check summary
  @Test
  void gitHubCommitStatusesAreTheBranchCheckSummary() throws Exception {
    final Path repo = hosted("github");
    final String commit = git(repo, "rev-parse", "feature").trim();
    // One passing and one failing status on the same commit; the expected summary state is
    // failure.
    post("/add-status?repo=alice/proj&context=build&state=success&commit=" + commit);
    post("/add-status?repo=alice/proj&context=lint&state=failure&commit=" + commit);
    post("/add-pull-request?repo=alice/proj&author=alice&head=feature&base=main&title=Feature");
    // the branch and its pull request show the summary
    refreshed(repo, m -> m.getStatus().getPendingRefs().stream().anyMatch(b -> ((Branch) b).getRef().getShortName().equals("feature")
      && m.getViewMode().getBranchStatus((Branch) b) != null && m.getViewMode().getBranchStatus((Branch) b).getState() == CheckState.failure)
      && ((List<?>) m.getSortOrder().getPullRequests()).stream().anyMatch(pr -> m.getViewMode().getRefStatus((PullRequest) pr) != null
      && m.getViewMode().getRefStatus((PullRequest) pr).getState() == CheckState.failure));
  }

  // ---- helpers

  // the window of the head, answering the questions of its actions in turn
  private UiContext window(HeadInfo head, String... answers) throws Exception {
    TestWindows.display();
    // ask returns the next answer, and null once the queue is empty.
    final ArrayDeque<String> queue = new ArrayDeque<>(Arrays.asList(answers));
    // Each refresh leaves a marker in shown that await consumes.
    return new UiContext(() -> null, () -> head, gitExecutable(), () -> shown.add("refresh"), new SelectionContext()) {
      @Override
      public String ask(String title, String message, String initial) {
        return queue.poll();
      }
    };
  }

  // bob's pull request of feature into main
  private void addFeaturePullRequest(String type) throws Exception {
    // The Bitbucket form uses the project key and from/to parameters.
    post(type.equals("github") ? "/add-pull-request?repo=alice/proj&author=bob&base=main&head=feature&title=Feature"
      : "/add-pull-request?repo=PROJ/proj&author=bob&from=feature&to=main&title=Feature");
  }

  // the GitHub client of the head's account
  private GitHubSession session(HeadInfo head) throws Exception {
    final CacheKey key = GitHubSupport.lookup(head, app.getCredentials());
    // Pairs the repository reference from the spec with a session built for the account.
    return new GitHubSession((RepoRef) ((ProviderSpec) key.spec).getRepoRef(), GitHubSupport.createSession((ProviderAccount) key.account, app, () -> null));
  }

  // waits for the stand-in's pull requests to be as wanted and the window to be refreshed
  private void await(Predicate<List<Map<?, ?>>> wanted) throws Exception {
    final Display display = TestWindows.display();
    // Because of the short-circuit, a refresh marker is consumed only once the server state is as
    // wanted, so an earlier refresh cannot satisfy a later wait; each round sleeps 50 ms, for up
    // to 20 s.
    for (long end = System.currentTimeMillis() + 20_000; !(wanted.test(pullRequests()) && shown.remove("refresh")); Thread.sleep(50)) {
      // Runs pending window events so the actions' work can proceed; readAndDispatch returns false
      // once the queue is empty.
      while (display.readAndDispatch()) {
        // the window's events
      }
      // On timeout the failure message shows the server's current pull requests.
      assertTrue(System.currentTimeMillis() < end, "not as wanted: " + pullRequests());
    }
  }

  private static GitExecutable gitExecutable() {
    // Runs git with an empty environment map and default runner, charset and listener.
    return new GitExecutable(Path.of("/usr/bin/git"), new java.util.HashMap<>(), ProcessRunner.DEFAULT, CharsetProvider.DEFAULT, CommandListener.DEFAULT);
  }

  // a Bitbucket participant's user name
  private static Object name(Object participant) {
    // Reads the participant map's user map, then its name.
    return ((Map<?, ?>) ((Map<?, ?>) participant).get("user")).get("name");
  }

  @SuppressWarnings("unchecked")
  private List<Map<?, ?>> pullRequests() throws Exception {
    // The GitHub server's state keeps pull requests under pullRequests, the Bitbucket server's
    // under the repository key PROJ/proj.
    final Map<?, ?> state = (Map<?, ?>) JSONValue.parse(new java.io.InputStreamReader(new java.net.URL("http://127.0.0.1:" + port + "/state").openStream()));
    return (List<Map<?, ?>>) (state.containsKey("pullRequests") ? state.get("pullRequests") : state.get("PROJ/proj"));
  }

  // a bare remote with main and feature, a clone of it, the stand-in serving it and an account of alice on it
  private Path hosted(String type) throws Exception {
    // The key names the remote's directory and is passed to the server with the bare path.
    final String key = type.equals("github") ? "alice/proj" : "PROJ/proj";
    bare = Files.createDirectories(tmp.resolve("remotes/" + key + ".git"));
    // -b main fixes the branch name whatever git's default is.
    git(bare, "init", "-q", "--bare", "-b", "main");
    // Cloning the empty bare remote makes it the clone's origin.
    git(tmp, "clone", "-q", bare.toString(), "clone");
    final Path repo = tmp.resolve("clone");
    commit(repo, "a.txt", "first");
    git(repo, "push", "-q", "origin", "main");
    git(repo, "checkout", "-qb", "feature");
    commit(repo, "b.txt", "feature");
    // -u sets origin/feature as the feature branch's upstream.
    git(repo, "push", "-q", "-u", "origin", "feature");
    final String stub = type.equals("github") ? "stubs/github/GitHubStandIn.java" : "stubs/bitbucket/BitbucketStandIn.java";
    // Runs the server's source file with the current JDK's java launcher, passing 0, two
    // login:token pairs and the key mapped to the bare path.
    final Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), stub, "0", "alice:tok,bob:tok2", key + "=" + bare)
      .redirectErrorStream(true).start();
    standIns.add(process);
    // The regex keeps only the digits after the loopback address and colon, so a line naming that
    // address with :41234 yields 41234; a line without it is kept whole.
    port = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream())).readLine().replaceAll(".*127\\.0\\.0\\.1:(\\d+).*", "$1");
    final Path settings = Files.createDirectories(tmp.resolve("settings/26.2"));
    Files.writeString(settings.resolve("preferences.yml"), "git.executable: /usr/bin/git\n");
    // The connection URL carries the port, so the application talks only to this server.
    Files.writeString(settings.resolve("hosting-providers.yml"), "connections:\n- type: " + type + "\n  url: http://127.0.0.1:" + port + "\n");
    // An access token for the first login, matching the first pair given to the server.
    Files.writeString(settings.resolve("credentials.yml"), "credentials:\n- type: accessToken\n  provider: " + type + "\n  host: http://127.0.0.1:" + port
      + "\n  user: alice\n  token: tok\n");
    final AppEnvironment appEnv = AppEnvironment.create("26.2", tmp.resolve("settings"));
    final SettingsModel model = new SettingsModel(new HashSet<>(), appEnv, null);
    final NotificationCenter notifications = new NotificationCenter(model.getNotificationSettings());
    // The outer context wraps an inner one built from the same environment, settings model,
    // notifications and executor.
    app = new AppContext(new norterex.AppContext(appEnv, model, notifications, shared, null), model, notifications, shared, null);
    return repo;
  }

  private String post(String path) throws Exception {
    // A POST with no body; the server acts on the query parameters.
    final java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port + path).openConnection();
    connection.setRequestMethod("POST");
    // Quotes are removed, so a JSON string response becomes its bare text.
    return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replace("\"", "");
  }

  // the model as a repository window loads it, with the application's hosting providers and build statuses
  private RepositoryState loadModel(Path repo) throws Exception {
    // Callbacks that the manager schedules run on the ui executor, the same thread as its other
    // calls.
    final Scheduler scheduler = new Scheduler() {
      public Callback getCallback() {
        return () -> null;
      }

      public void execute(Runnable task) {
        ui.execute(task);
      }
    };
    manager = new ModelManager(() -> repo, app.getModelContext(), background::execute, new GraphModel(app.getHostingProviders()),
      new BuildStatusProviders(app.getRemoteConfig().getDevOpsSettings(), () -> null, app), ui, scheduler, () -> null);
    // Every model the manager reports is queued for refreshed.
    manager.addListener((model, revelation, graphChanged, initialChange) -> models.add(model));
    final BlockingQueue<Object> loaded = new LinkedBlockingQueue<>();
    // get only waits for initialize to be called; the load's outcome, model or error, arrives
    // later through the callback.
    ui.submit(() -> manager.initialize((model, error) -> loaded.add(error != null ? error : model))).get();
    // A timeout gives null, which fails the instanceof check with the result in the message.
    final Object result = loaded.poll(60, TimeUnit.SECONDS);
    assertTrue(result instanceof RepositoryState, "model loaded: " + result);
    return (RepositoryState) result;
  }

  // the first model as wanted after the refresh of hosting and build data that follows a load
  private RepositoryState refreshed(Path repo, Predicate<RepositoryState> wanted) throws Exception {
    loadModel(repo);
    // The refresh runs on the ui thread after the load; the models it reports follow the load's in
    // the queue.
    ui.submit(() -> manager.refresh(true, List.of(), true)).get();
    for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
      // A 1 s poll per round, so the 30 s deadline is checked even when no model arrives.
      final RepositoryState model = models.poll(1, TimeUnit.SECONDS);
      if (model != null && wanted.test(model)) {
        return model;
      }
    }
    throw new AssertionError("no such model after 30 s");
  }

  private static void commit(Path repo, String file, String message) throws Exception {
    // The file holds the message and a newline, so each commit changes content.
    Files.writeString(repo.resolve(file), message + "\n", StandardCharsets.UTF_8);
    git(repo, "add", file);
    git(repo, "commit", "-qm", message);
  }

  private static String git(Path dir, String... args) throws Exception {
    // Identity is set per command, so commits work without any global git configuration.
    final List<String> command = new ArrayList<>(List.of("/usr/bin/git", "-c", "user.name=Test", "-c", "user.email=test@example.com"));
    command.addAll(Arrays.asList(args));
    final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    // Closing stdin keeps git from waiting on input.
    process.getOutputStream().close();
    final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // A non-zero exit fails the test with the command and its output.
    assertEquals(0, process.waitFor(), "git " + String.join(" ", args) + ": " + output);
    return output;
  }
}
