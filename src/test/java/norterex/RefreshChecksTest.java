/*
 * Tests the repository health checks a refresh runs, and compares the file scanner's working-tree
 * model with `git status --porcelain`. Each test builds real repositories with /usr/bin/git in a
 * temporary directory. It then runs `RefreshChecks.checkRepository` with a proxy listener that
 * records each call, and compares the names in the order they came. `repo` gives each repository a
 * `main` branch and one commit of a.txt. System properties a test sets are cleared after it so
 * they don't reach the next test.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The repository health checks of a refresh, run on repositories made with git, as the listener sees them.
 */
class RefreshChecksTest {
  /**
   * JUnit gives each test its own directory here, so repositories made by one test are never seen
   * by another.
   */
  @TempDir
  Path tmp;

  /**
   * The checks read these system properties, so a limit or switch set by one test would otherwise
   * change what the following tests expect.
   */
  @AfterEach
  void clearProperties() {
    System.clearProperty("norterex.refresh.refsRead.durationWarningLimit");
    System.clearProperty("norterex.refresh.checkGitAdminOutsideOfModel");
  }

  @Test
  void cleanRepositoryHasNoProblems() throws Exception {
    // A repository with one commit and a single loose branch ref trips no check, so the listener
    // hears only the no-problems call and then the finish call.
    assertEquals(List.of("onNoProblemsFound", "onCheckFinished"), check(repo("clean")));
  }

  @Test
  void gitReplaceAndIgnoreCaseMismatchAreBothReported() throws Exception {
    final Path repo = repo("replace");
    Files.writeString(repo.resolve("b.txt"), "b");
    git(repo, "add", "b.txt");
    git(repo, "commit", "-q", "-m", "second");
    // Replacing HEAD with its parent writes a ref under refs/replace, which the first check
    // reports.
    git(repo, "replace", "HEAD", "HEAD~1");
    git(repo, "config", "core.ignoreCase", "true"); // the file system here is case-sensitive
    assertEquals(List.of("reportGitReplace", "reportCoreIgnoreCaseMismatch", "onCheckFinished"), check(repo));

    // core.useReplaceRefs=false makes git ignore them; a warning turned off in the repository config is not reported
    git(repo, "config", "core.useReplaceRefs", "false");
    git(repo, "config", "norterex.warn-git-core-ignorecase-mismatch", "false");
    // The two config keys set just above make both problems vanish, so only the no-problems and
    // finish calls remain.
    assertEquals(List.of("onNoProblemsFound", "onCheckFinished"), check(repo));
  }

  @Test
  void tooManyLooseRefsUntilPackedThenSlowRefReads() throws Exception {
    final Path repo = repo("loose");
    final StringBuilder refs = new StringBuilder();
    // Builds one "create refs/tags/tN HEAD" line per tag, t0 to t99, for a single update-ref run.
    for (int i = 0; i < 100; i++) {
      refs.append("create refs/tags/t").append(i).append(" HEAD\n");
    }
    // With --stdin, git reads the create lines from the input that gitWithInput writes and then
    // closes.
    gitWithInput(repo, refs.toString(), "update-ref", "--stdin");
    // the branch and 100 tags are 101 loose refs, over the default limit of 100
    assertEquals(List.of("reportTooManyLooseRefs", "onCheckFinished"), check(repo));

    // pack-refs --all moves every loose ref, the branch included, into packed-refs, which leaves
    // no loose refs to count.
    git(repo, "pack-refs", "--all");
    assertEquals(List.of("onNoProblemsFound", "onCheckFinished"), check(repo));

    // a read slower than the limit, in the recorded and in a fresh read
    System.setProperty("norterex.refresh.refsRead.durationWarningLimit", "-1");
    // A limit of -1 lies below any measured duration, so the packed repository's ref read is
    // reported as slow.
    assertEquals(List.of("reportSlowRefsRead", "onCheckFinished"), check(repo));
  }

  @Test
  void gitAdminOutsideOfTheOuterRepository() throws Exception {
    // The outer repository is at tmp/x/outer; the inner working tree sub lies inside it but gets
    // its git directory at tmp/y/sub.git, outside the outer repository.
    final Path outer = repo("x/outer");
    final Path inner = outer.resolve("sub");
    final Path gitDir = tmp.resolve("y/sub.git");
    Files.createDirectories(inner);
    Files.createDirectories(gitDir.getParent());
    // --separate-git-dir leaves a .git file in inner that points at gitDir, the case the check
    // looks for.
    git(inner, "init", "-q", "--separate-git-dir", gitDir.toString());
    final List<String> calls = new ArrayList<>();
    assertEquals(List.of("reportGitAdminOutside", "onCheckFinished"), check(inner, calls));
    // Expected arguments, joined by spaces as check records them: the inner working tree, its git
    // directory, tmp/x and the root repository path.
    assertTrue(calls.contains("reportGitAdminOutside " + inner + " " + gitDir + " " + tmp.resolve("x") + " " + RepoPath.ROOT), calls.toString());

    System.setProperty("norterex.refresh.checkGitAdminOutsideOfModel", "false");
    // With this property set to false, the same repository reports nothing.
    assertEquals(List.of("onNoProblemsFound", "onCheckFinished"), check(inner));
  }

  @Test
  void fileScannerWorkingTreeMatchesGitStatus() throws Exception {
    // The steps below produce each kind of porcelain line marked beside them, so the model must
    // match git on every status at once.
    final Path repo = repo("wt");
    Files.createDirectories(repo.resolve("d/e"));
    Files.writeString(repo.resolve("d/e/b.txt"), "b");
    Files.writeString(repo.resolve("c.txt"), "c");
    git(repo, "add", ".");
    git(repo, "commit", "-q", "-m", "second");
    Files.writeString(repo.resolve("a.txt"), "changed");        // " M"
    Files.delete(repo.resolve("d/e/b.txt"));                     // " D"
    Files.writeString(repo.resolve("new.txt"), "n");
    git(repo, "add", "new.txt");                                 // "A "
    Files.writeString(repo.resolve("c.txt"), "staged");
    git(repo, "add", "c.txt");
    Files.writeString(repo.resolve("c.txt"), "and changed");    // "MM"
    Files.createDirectories(repo.resolve("u/v"));
    Files.writeString(repo.resolve("u/v/w.txt"), "w");           // "?? u/"
    Files.writeString(repo.resolve("x.txt"), "x");               // "?? x.txt"
    Files.createDirectories(repo.resolve("empty"));              // not listed by git
    final ConfigReader config = new RepositoryOpener(Path.of("/usr/bin/git")).open(repo, OpenMode.DEFAULT);
    final GitExecutable git = new GitExecutable(Path.of("/usr/bin/git"), new java.util.HashMap<>(), ProcessRunner.DEFAULT,
        CharsetProvider.DEFAULT, CommandListener.DEFAULT);
    // The scanner's own listener is a proxy that ignores every call, so problems met while
    // scanning don't affect this test.
    final FileScanner scanner = new FileScanner(repo, RepoPath.ROOT, GitProvider.create(git),
        RefreshSettings.of(new UntrackedSetting(UntrackedPolicy.untrackedMissing), RefreshProblemListener.noOp), () -> false, new java.util.HashSet<>(),
        new Settings(config.getOptions()), (RefreshProblemListener) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[]{RefreshProblemListener.class}, (proxy, method, args) -> null), new java.util.HashMap<>(), false, null,
        new RepoStore(repo, RepoPath.ROOT, null), Errors.NONE);
    final Walker walker = new Walker();
    // The same states and walker are passed to both scans, so the second scan updates the model
    // the first one built.
    final NodeStateMap states = new NodeStateMap();
    states.put(RepoPath.ROOT, NodeState.DIRTY);
    assertTrue(scanner.scan(states, walker, true, config));
    // Both sides are sorted porcelain lines, so the order in which the walk visits directories
    // does not matter.
    assertEquals(gitStatus(repo), codes(walker));

    // a second scan after a commit and a clean-up lists only what is left
    git(repo, "commit", "-q", "-am", "third");
    // commit -am commits a.txt, c.txt and the deletion of b.txt, and the staged new.txt goes in
    // too; with x.txt deleted, git status lists only "?? u/".
    Files.delete(repo.resolve("x.txt"));
    assertTrue(scanner.scan(states, walker, true, config));
    assertEquals(gitStatus(repo), codes(walker));
  }

  // the model's changes as sorted "XY path" lines of git status --porcelain
  private static List<String> codes(Walker walker) {
    final List<String> lines = new ArrayList<>();
    // Visits every directory from the root; the entries of each directory are read as Change
    // objects.
    walker.walk(RepoPath.ROOT, Order.preOrder, (dir, node, parent, entries, children, order) -> {
      for (RefEntry entry : entries) {
        final Change change = (Change) entry;
        final boolean untracked = change.getRef() == EntryStatus.UNTRACKED;
        // The index column is the status's code, or a space when the change has no status.
        final char x = change.getStatus() == null ? ' ' : change.getStatus().getCode();
        // The working-tree column is D for a missing file, M for a modified one, else a space; so
        // a staged and then edited c.txt becomes "MM c.txt".
        final char y = change.getRef() == EntryStatus.MISSING ? 'D' : change.getRef() == EntryStatus.MODIFIED ? 'M' : ' ';
        // Untracked entries take git's "??" prefix, and an untracked directory gets a trailing
        // slash as git prints it, e.g. "?? u/".
        lines.add((untracked ? "??" : "" + x + y) + " " + change.getName() + (untracked && change.getFile().isDirectory() ? "/" : ""));
      }
      // Continuing after each directory lets the walk reach the whole tree.
      return Action.continu;
    });
    lines.sort(null);
    return lines;
  }

  private static List<String> gitStatus(Path repo) throws IOException, InterruptedException {
    final Process process = new ProcessBuilder("/usr/bin/git", "status", "--porcelain").directory(repo.toFile()).start();
    // The output is read before waitFor, so git cannot block on a full output pipe while the test
    // waits for it to exit.
    final List<String> lines = new ArrayList<>(new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList());
    // A non-zero exit fails the test, not a comparison against partial output.
    assertEquals(0, process.waitFor());
    lines.sort(null);
    return lines;
  }

  private List<String> check(Path repo) throws GitException {
    // For tests that only need the call names; the calls with their arguments are discarded.
    return check(repo, new ArrayList<>());
  }

  // runs the checks as a refresh does and returns the listener calls in order (calls gets them with arguments)
  private List<String> check(Path repo, List<String> calls) throws GitException {
    final List<String> names = new ArrayList<>();
    // Every listener method, whatever its name, is recorded by this one handler: the bare name in
    // names, and the name followed by its arguments as String.valueOf text in calls.
    final RefreshProblemListener listener = (RefreshProblemListener) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[]{RefreshProblemListener.class}, (proxy, method, args) -> {
          names.add(method.getName());
          // args is null for a method without parameters, and then the name is recorded alone.
          calls.add(method.getName() + (args == null ? "" : " " + String.join(" ", Arrays.stream(args).map(String::valueOf).toList())));
          return null;
        });
    final ConfigReader configReader = new RepositoryOpener(Path.of("/usr/bin/git")).open(repo, OpenMode.DEFAULT);
    // Settings come from the opened repository's config options, so keys set with git config, such
    // as the warning switch, take effect.
    final Settings settings = new Settings(configReader.getOptions());
    final ScanTarget target = ScanTarget.create(configReader.getPath(), RepoPath.ROOT, null, configReader, null, settings, null);
    // Runs the checks on the repository as the root path, as a refresh does.
    RefreshChecks.checkRepository(listener, settings, RepoPath.ROOT, configReader, target);
    return names;
  }

  private Path repo(String name) throws IOException, InterruptedException {
    final Path dir = Files.createDirectories(tmp.resolve(name));
    // -b main names the first branch whatever default branch name git is configured with.
    git(dir, "init", "-q", "-b", "main");
    Files.writeString(dir.resolve("a.txt"), "a");
    git(dir, "add", "a.txt");
    git(dir, "commit", "-q", "-m", "first");
    return dir;
  }

  private static void git(Path dir, String... args) throws IOException, InterruptedException {
    gitWithInput(dir, null, args);
  }

  private static void gitWithInput(Path dir, String input, String... args) throws IOException, InterruptedException {
    // The identity passed with -c lets commits succeed without any user-level git config.
    final List<String> command = new ArrayList<>(List.of("/usr/bin/git", "-c", "user.name=T", "-c", "user.email=t@example.com"));
    command.addAll(Arrays.asList(args));
    // stderr is merged into stdout so a failing command's message appears in the assertion text.
    final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    if (input != null) {
      process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
    }
    // stdin is closed even without input, so a command that reads it sees end of input and does
    // not wait.
    process.getOutputStream().close();
    final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // The exit code is checked after all output is read, and the output becomes the failure
    // message.
    assertEquals(0, process.waitFor(), output);
  }
}
