/*
 * Drives the git-flow actions against a real repository in a temporary directory and checks each
 * step with the git command line. window() builds a UiContext over the repository whose ask()
 * hands out the queued answers in order and whose refresh callback counts calls. A test must
 * therefore queue a name before firing any action that asks for one. Both tests run the init
 * action before the feature actions; the feature start action is off before init runs.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.miratra.norterex.TestWindows;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The git-flow workflow (init, feature and release start and finish) run by its window actions through GitFlowOperations. */
class GitFlowTest {
  @TempDir
  Path tmp;

  /**
   * Answers for ask(), taken from the head; once the queue is empty, poll() gives null.
   */
  private final ArrayDeque<String> answers = new ArrayDeque<>();
  /**
   * Incremented by the window's refresh callback; the first test fires five actions and expects
   * five refreshes.
   */
  private int refreshes;

  @Test
  void initThenFeatureAndReleaseStartAndFinish() throws Exception {
    final Path repo = repo();
    final UiContext window = window(repo);
    final WorkflowSupport workflow = new WorkflowSupport();
    final HandlerTrigger startFeature = new WorkflowFeatureStartAction(window, workflow);
    assertFalse(startFeature.isEnabled());
    new WorkflowInitAction(window, workflow, window).fire();
    // Init writes the git-flow branch names and prefixes into the repository config: main is the
    // existing branch and develop the new one.
    assertEquals(List.of("develop", "main", "feature/", "release/", "hotfix/"), List.of(git(repo, "config", "gitflow.branch.develop"),
      git(repo, "config", "gitflow.branch.master"), git(repo, "config", "gitflow.prefix.feature"), git(repo, "config", "gitflow.prefix.release"),
      git(repo, "config", "gitflow.prefix.hotfix")));
    // develop is created at main's commit, so both resolve to the same id.
    assertEquals(git(repo, "rev-parse", "main"), git(repo, "rev-parse", "develop"));

    // Queued before firing because the start action asks for the name; with the feature prefix it
    // becomes feature/login.
    answers.add("login");
    startFeature.fire();
    assertEquals("feature/login", git(repo, "branch", "--show-current"));
    final String feature = commit(repo, "login.txt");
    new WorkflowFeatureFinishAction(window, workflow).fire();
    assertEquals("develop", git(repo, "branch", "--show-current"));
    // The feature's commit is develop's second parent, so finish made a merge commit even though a
    // fast-forward was possible.
    assertEquals(feature, git(repo, "rev-parse", "develop^2"));
    // An empty listing means the finished feature branch was deleted.
    assertEquals("", git(repo, "branch", "--list", "feature/login"));

    answers.add("1.0");
    new WorkflowReleaseStartAction(window, workflow.getReleaseSupport()).fire();
    assertEquals("release/1.0", git(repo, "branch", "--show-current"));
    final String release = commit(repo, "version.txt");
    new WorkflowReleaseFinishAction(window, workflow.getReleaseSupport()).fire();
    // main merges the release without fast-forward and is tagged; develop merges the tag
    assertEquals(release, git(repo, "rev-parse", "main^2"));
    // ^{commit} peels the tag to the commit it points at.
    assertEquals(git(repo, "rev-parse", "main"), git(repo, "rev-parse", "1.0^{commit}"));
    // The tag is an annotated tag object, not only a ref to a commit.
    assertEquals("tag", git(repo, "cat-file", "-t", "1.0"));
    assertEquals(git(repo, "rev-parse", "main"), git(repo, "rev-parse", "develop^2"));
    assertEquals("develop", git(repo, "branch", "--show-current"));
    assertEquals("", git(repo, "branch", "--list", "release/*"));
    assertEquals(5, refreshes);
  }

  @Test
  void finishIsRefusedWithUncommittedChanges() throws Exception {
    final Path repo = repo();
    final UiContext window = window(repo);
    final WorkflowSupport workflow = new WorkflowSupport();
    new WorkflowInitAction(window, workflow, window).fire();
    answers.add("dirty");
    new WorkflowFeatureStartAction(window, workflow).fire();
    final String feature = commit(repo, "a.txt");
    // Changes a tracked file without staging it, so the working tree is dirty when finish fires.
    Files.writeString(repo.resolve("a.txt"), "changed");
    final HandlerTrigger finish = new WorkflowFeatureFinishAction(window, workflow);
    // Finish stays enabled with uncommitted changes; the refusal happens only when it fires,
    // leaving the branch, the feature tip and develop where they were.
    assertTrue(finish.isEnabled());
    finish.fire();
    assertEquals("feature/dirty", git(repo, "branch", "--show-current"));
    assertEquals(feature, git(repo, "rev-parse", "feature/dirty"));
    // develop still equals main, so no merge took place.
    assertEquals(git(repo, "rev-parse", "main"), git(repo, "rev-parse", "develop"));
  }

  // ---- helpers

  // a repository with one commit on main
  private Path repo() throws Exception {
    git(tmp, "init", "-q", "-b", "main", "repo");
    final Path repo = tmp.resolve("repo");
    // The identity is set in the repository config too, so that commits made through
    // GitExecutable, which does not go through git() below, also have an author.
    git(repo, "config", "user.name", "Test");
    git(repo, "config", "user.email", "test@example.com");
    commit(repo, "README");
    return repo;
  }

  // the window of the repository, answering the questions of its actions in turn
  private UiContext window(Path repo) throws Exception {
    TestWindows.display();
    final GitExecutable git = new GitExecutable(Path.of("/usr/bin/git"), new HashMap<>(), ProcessRunner.DEFAULT, CharsetProvider.DEFAULT,
                                                CommandListener.DEFAULT);
    final HeadInfo head = new Request(new RepositoryOpener(Path.of("/usr/bin/git")).open(repo, OpenMode.DEFAULT), git, new ConsoleSession(null)).getTarget();
    // The refresh callback counts calls into refreshes; ask() ignores title, message and initial
    // and returns the next queued answer.
    return new UiContext(() -> null, () -> head, git, () -> refreshes++, new SelectionContext()) {
      @Override
      public String ask(String title, String message, String initial) {
        return answers.poll();
      }
    };
  }

  // commits a new file and returns the commit
  private static String commit(Path repo, String file) throws Exception {
    Files.writeString(repo.resolve(file), file);
    git(repo, "add", file);
    git(repo, "commit", "-q", "-m", file);
    // HEAD's full id after the commit, for comparing with later rev-parse output.
    return git(repo, "rev-parse", "HEAD");
  }

  /** The output of git in the directory, trimmed; fails when git fails. */
  private static String git(Path dir, String... args) throws Exception {
    // The -c options give every command an identity even where no repository config exists yet, as
    // for the init run in tmp.
    final List<String> command = new ArrayList<>(List.of("/usr/bin/git", "-c", "user.name=Test", "-c", "user.email=test@example.com"));
    command.addAll(Arrays.asList(args));
    final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // Exit code 0 is required; stderr is merged into the output, so a failure message shows git's
    // own error.
    assertEquals(0, process.waitFor(), "git " + String.join(" ", args) + ": " + output);
    // Trimmed so ids compare without the newline and an empty listing is exactly "".
    return output.trim();
  }
}
