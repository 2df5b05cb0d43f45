/*
 * Gathers recent Jenkins builds for a set of branches: for each branch it requests that branch's
 * job under the multibranch job URL, asking through the tree parameter only for the build fields
 * used, and turns each returned build into a JenkinsBuildInfo. The listener is checked before each
 * request, so a cancelled run stops between branches. Builds of all branches go into one list in
 * the iteration order of the refs set.
 */
package norterex;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/** Reads the recent builds of each branch's job from Jenkins' JSON API (`<job>/job/<branch>/api/json`). */
public final class JenkinsBuildFetcher {
  /**
   * Jenkins tree filter: only these fields are returned, and the {0,10} range keeps at most the
   * first ten builds of each branch.
   */
  private static final String TREE = "builds[number,url,result,building,timestamp,actions[lastBuiltRevision[SHA1]]]{0,10}";
  private final ClientFactory factory;

  private JenkinsBuildFetcher(@NotNull ClientFactory factory) {
    this.factory = factory;
  }

  public static @NotNull JenkinsBuildFetcher create(@NotNull ClientFactory factory) {
    return new JenkinsBuildFetcher(factory);
  }

  // a branch without a job has no builds; any other failure is the source's AccessException
  public @NotNull List<JenkinsBuildInfo> fetch(@NotNull JenkinsJob job, @NotNull ServerConnection connection, @NotNull Set<RefName> refs, @NotNull NoOpListener listener) throws AccessException {
    final List<JenkinsBuildInfo> builds = new ArrayList<>();
    for (RefName ref : refs) {
      listener.checkCancelled();
      // The branch name is URL-encoded so a name such as "feature/x" stays one path segment
      // ("feature%2Fx").
      final String url = job.getUrl() + "/job/" + URLEncoder.encode(ref.getName(), StandardCharsets.UTF_8) + "/api/json?tree=" + URLEncoder.encode(TREE, StandardCharsets.UTF_8);
      final Object answer;
      try {
        answer = connection.getJson(factory, url);
      } catch (LicenseException e) {
        // A 404 means the branch has no job, so that branch is skipped instead of failing the
        // whole fetch.
        if (e.getStatus() == 404) {
          continue;
        }
        throw new AccessException(e);
      } catch (IOException e) {
        throw new AccessException(e);
      }
      // A missing or non-array builds field yields no builds for that branch.
      final Object list = answer instanceof JSONObject ? ((JSONObject) answer).get("builds") : null;
      if (list instanceof JSONArray) {
        for (Object build : (JSONArray) list) {
          builds.add(toBuild(ref, (JSONObject) build));
        }
      }
    }
    return builds;
  }

  private static @NotNull JenkinsBuildInfo toBuild(@NotNull RefName ref, @NotNull JSONObject build) {
    final Object result = build.get("result");
    // A build still running, or with no result yet, is pending; "SUCCESS" and "FAILURE" map
    // directly, and any other result such as "ABORTED" or "UNSTABLE" becomes other.
    final JenkinsState state = Boolean.TRUE.equals(build.get("building")) || result == null ? JenkinsState.pending
      : "SUCCESS".equals(result) ? JenkinsState.success
      : "FAILURE".equals(result) ? JenkinsState.failure : JenkinsState.other;
    final Object timestamp = build.get("timestamp");
    // The name is "#" plus the build number, e.g. "#42"; the timestamp is taken as epoch
    // milliseconds; the description is the raw result, or "running" while there is none.
    return new JenkinsBuildInfo(ref, "#" + build.get("number"), String.valueOf(build.get("url")), revisionOf(build), state,
      timestamp instanceof Number ? new Date(((Number) timestamp).longValue()) : null, result != null ? String.valueOf(result) : "running");
  }

  // the commit the Git plugin built (action lastBuiltRevision)
  private static @Nullable IdSource revisionOf(@NotNull JSONObject build) {
    final Object actions = build.get("actions");
    if (actions instanceof JSONArray) {
      for (Object action : (JSONArray) actions) {
        final Object revision = action instanceof JSONObject ? ((JSONObject) action).get("lastBuiltRevision") : null;
        if (revision instanceof JSONObject && ((JSONObject) revision).get("SHA1") instanceof String) {
          // The first action that carries a string SHA1 wins; the hex id is parsed by JGit and
          // wrapped in this program's ObjectId.
          return ObjectId.of(org.eclipse.jgit.lib.ObjectId.fromString((String) ((JSONObject) revision).get("SHA1")));
        }
      }
    }
    return null;
  }
}
