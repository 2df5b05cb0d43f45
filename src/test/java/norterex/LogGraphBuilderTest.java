/*
 * Checks LogGraphBuilder's commit graph against git log on a small repository with one merge. It
 * covers the whole history, one file's history, and walks under limits. Each test rebuilds the
 * repository in createRepository. build() opens it, resolves main and side as roots, and runs the
 * builder with a mapper that accepts every node. Each git call sets a later date, so the date
 * order git prints is fixed and the graph's node order can be compared line by line.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogGraphBuilderTest {
  @TempDir
  Path dir;

  // main: c1 - c2 - c3 - merge(side) - c4, side: s1 from c2; tag v1 at the merge
  @BeforeEach
  void createRepository() throws Exception {
    git("init", "-q", "-b", "main");
    commit("a", "1", "c1");
    commit("b", "1", "c2");
    git("checkout", "-q", "-b", "side");
    commit("s", "1", "s1");
    git("checkout", "-q", "main");
    commit("a", "2", "c3");
    // --no-ff forces a merge commit even though main could not fast-forward anyway; its second
    // parent is s1.
    git("merge", "-q", "--no-ff", "side", "-m", "merge");
    git("tag", "v1");
    commit("a", "3", "c4");
  }

  @Test
  void wholeGraphHasGitsOrderAndParents() throws Exception {
    // rows() and gitRows() print the same "id parents" lines, so equal strings mean the same order
    // and the same parents.
    assertEquals(gitRows("main", "side"), rows(build(null, RepoPath.ROOT)));
  }

  @Test
  void limitsStopAfterCountOrAfterFocusPlusCount() throws Exception {
    // main's commits by date order: c4, merge, c3, s1, c2, c1, because every git call moves the
    // clock on.
    final List<String> all = List.of(git("log", "--date-order", "--format=%H", "main").split("\n"));
    // the walk stops at the commit that exceeds the count, which is still shown
    assertEquals(all.subList(0, 3), ids(build(new CountingLimit(null, 2), RepoPath.ROOT)));
    // as ModelLoader combines them: the count is used up, but the walk goes on to the focus (v1) and then 1 more
    final IdSource focus = CommitStore.idOf(repo().resolveRef(RefName.of("refs/tags/v1")));
    // The count of 0 is used up at once; the concatenated part walks to v1, the merge in second
    // place, and one further to c3, again three ids.
    final Limit focusLimit = new AndLimit(new CountingLimit(null, 0),
                                          new ConcatLimit(new CommitLimit(Collections.singleton(focus)), new CountingLimit(null, 1)));
    assertEquals(all.subList(0, 3), ids(build(focusLimit, RepoPath.ROOT)));
  }

  @Test
  void fileHistoryHasGitsCommitsAndRewrittenParents() throws Exception {
    // Only commits touching a are shown, c4, c3 and c1, each with its parents rewritten to the
    // nearest shown commit as git does for a path.
    assertEquals(gitRows("main", "side", "--", "a"), rows(build(null, RepoPath.of("a"))));
    // c4 is main's tip and the newest commit touching a, so the first node is the head.
    assertTrue(build(null, RepoPath.of("a")).nodes().get(0).isHead());
  }

  private ObjectLookup build(Limit limit, RepoPath path) throws Exception {
    final Repository2 repo = repo();
    final GraphContext context = GraphContext.create(repo, null, true, false);
    final Set<IdSource> roots = new HashSet<>();
    for (String branch : List.of("main", "side")) {
      // Both branch tips are roots, so s1 is reached directly as well as through the merge.
      roots.add(context.resolveId(RefName.of(branch)));
    }
    final LogGraphBuilder builder = LogGraphBuilder.create(new GraphSubset(roots, Set.of(), Set.of()), new GraphCache(RefMap.create(), null),
      null, context, NodeCacheState.create(), repo, new CommitNet(), false, ProgressSink.NONE, new ResultCallback() {
      }, new Repository(), CommitSelector.DEFAULT, Defaults.DEFAULT, null);
    // Accepts every node and gives no level, so no commit is filtered out.
    final Mapper mapper = new Mapper() {
      public boolean accepts(Object node) {
        return true;
      }

      public Integer defaultLevel(Object node) {
        return null;
      }

      public Integer levelOf(Object node) {
        return null;
      }
    };
    // A SubtreeSpec is passed only for a path other than the root; the whole history gets null.
    return builder.build(repo::getWorkTree, path, limit, null, path.isWhole() ? null : new SubtreeSpec(0, 0, WalkMode.DEFAULT, false),
      new CommitStore(repo, context), null, null, new GraphState(StashSet.create(repo, RepoPath.ROOT, SourceMode.DEFAULT)),
      new EmptyLogUpdater(), mapper, GraphProcessor.alwaysStop(), Defaults.DEFAULT, CancelFlag.NO_OP);
  }

  // each commit with its parents (rewritten to the shown commits) as git log --date-order --parents shows them
  private String gitRows(String... args) throws Exception {
    final List<String> command = new ArrayList<>(List.of("log", "--date-order", "--parents", "--format=%H %P"));
    command.addAll(List.of(args));
    // A root commit has no parents, so git prints its id followed by a space; dropping that space
    // matches rows(), which adds a space only before each parent.
    return git(command.toArray(new String[0])).replace(" \n", "\n");
  }

  private static String rows(ObjectLookup graph) {
    final StringBuilder rows = new StringBuilder();
    for (LogGraphNode node : graph.nodes()) {
      rows.append(node.commitId().getId());
      // children() gives the node's parents, appended after the id in the order returned.
      for (LogGraphNode parent : node.children()) {
        rows.append(' ').append(parent.commitId().getId());
      }
      rows.append('\n');
    }
    return rows.toString();
  }

  private static List<String> ids(ObjectLookup graph) {
    final List<String> ids = new ArrayList<>();
    graph.nodes().forEach(node -> ids.add(node.commitId().getId()));
    return ids;
  }

  private Repository2 repo() throws GitException {
    return Repository2.open(dir, null, RepositoryOptions.SYSTEM);
  }

  private void commit(String file, String content, String message) throws Exception {
    Files.writeString(dir.resolve(file), content);
    git("add", file);
    git("commit", "-q", "-m", message);
  }

  private String git(String... args) throws IOException, InterruptedException {
    final List<String> command = new ArrayList<>(List.of("git", "-c", "user.name=Test", "-c", "user.email=test@example.com"));
    command.addAll(List.of(args));
    final ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
    // a minute between commits, so that no two commits tie in the order by date
    final String date = (1700000000L + 60L * ++clock) + " +0000";
    builder.environment().put("GIT_AUTHOR_DATE", date);
    builder.environment().put("GIT_COMMITTER_DATE", date);
    final Process process = builder.start();
    final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // Exit code 0 is required; the output includes stderr, so the assertion message shows git's
    // error.
    assertEquals(0, process.waitFor(), output);
    return output;
  }

  /**
   * Counts git calls for the dates above; JUnit creates a new instance per test, so each test
   * starts again from zero.
   */
  private int clock;
}
