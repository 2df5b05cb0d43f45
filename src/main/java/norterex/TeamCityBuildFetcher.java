/*
 * Asks TeamCity for the latest builds of each branch in turn and turns every JSON build into a
 * TeamCityBuildInfo. fetch builds and encodes the locator and field list into the query URL, and
 * toBuild maps each entry with help from revisionOf and dateOf.
 */
package norterex;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/** Reads the recent builds of branches from TeamCity's REST API (`/app/rest/builds`). */
public final class TeamCityBuildFetcher {
  private static final String FIELDS = "build(number,status,state,branchName,webUrl,statusText,finishDate,revisions(revision(version)))";
  private final ServerConnection connection;
  private final TeamCityBuildLocator locator;
  /**
   * Null leaves the build configuration out of the locator, so builds of any configuration on the
   * branch match.
   */
  private final @Nullable String buildTypeId;
  private final ClientFactory factory;

  public TeamCityBuildFetcher(@NotNull ServerConnection connection, @NotNull TeamCityBuildLocator locator, @Nullable String buildTypeId, @NotNull ClientFactory factory) {
    this.connection = connection;
    this.locator = locator;
    this.buildTypeId = buildTypeId;
    this.factory = factory;
  }

  public @NotNull List<TeamCityBuildInfo> fetch(@NotNull List<String> branches) throws IOException, LicenseException {
    final List<TeamCityBuildInfo> builds = new ArrayList<>();
    for (String branch : branches) {
      // E.g. buildTypeId "B1" and branch "main" give
      // "buildType:(id:B1),branch:(name:main),defaultFilter:false,count:10"; count:10 caps each
      // branch at ten builds.
      final String locatorText = (buildTypeId != null ? "buildType:(id:" + buildTypeId + ")," : "") + "branch:(name:" + branch + "),defaultFilter:false,count:10";
      final Object answer = connection.getJson(factory, locator.getUrl() + "/app/rest/builds?locator=" + encode(locatorText) + "&fields=" + encode(FIELDS));
      // An answer that is not a JSON object, or has no "build" array, adds nothing for this
      // branch.
      final Object list = answer instanceof JSONObject ? ((JSONObject) answer).get("build") : null;
      if (list instanceof JSONArray) {
        for (Object build : (JSONArray) list) {
          builds.add(toBuild(RefName.of(branch), (JSONObject) build));
        }
      }
    }
    return builds;
  }

  private static @NotNull TeamCityBuildInfo toBuild(@NotNull RefName ref, @NotNull JSONObject build) {
    final Object status = build.get("status");
    // Any state but "finished" gives pending whatever the status; a finished build maps SUCCESS
    // and FAILURE and puts every other status under other.
    final TeamCityState state = !"finished".equals(build.get("state")) ? TeamCityState.pending
      : "SUCCESS".equals(status) ? TeamCityState.success
      : "FAILURE".equals(status) ? TeamCityState.failure : TeamCityState.other;
    // Missing fields become text: no number gives "#null", and the description falls back from
    // statusText to the state.
    return new TeamCityBuildInfo(ref, "#" + build.get("number"), String.valueOf(build.get("webUrl")), revisionOf(build), state,
      dateOf(build.get("finishDate")), String.valueOf(build.get("statusText") != null ? build.get("statusText") : build.get("state")));
  }

  private static @Nullable IdSource revisionOf(@NotNull JSONObject build) {
    final Object revisions = build.get("revisions");
    final Object list = revisions instanceof JSONObject ? ((JSONObject) revisions).get("revision") : null;
    // Only the first revision counts, and only when its version is a string.
    if (list instanceof JSONArray && !((JSONArray) list).isEmpty() && ((JSONObject) ((JSONArray) list).get(0)).get("version") instanceof String) {
      return ObjectId.of(org.eclipse.jgit.lib.ObjectId.fromString((String) ((JSONObject) ((JSONArray) list).get(0)).get("version")));
    }
    return null;
  }

  // TeamCity's time format, e.g. 20261213T101500+0000
  private static @Nullable Date dateOf(@Nullable Object text) {
    try {
      // A new formatter per call, as SimpleDateFormat is not thread-safe; a non-string or
      // unparsable value gives null.
      return text instanceof String ? new SimpleDateFormat("yyyyMMdd'T'HHmmssZ").parse((String) text) : null;
    } catch (ParseException e) {
      return null;
    }
  }

  /**
   * Form encoding for a query value, e.g. ':' becomes %3A, '(' %28 and ',' %2C.
   */
  private static @NotNull String encode(@NotNull String text) {
    return URLEncoder.encode(text, StandardCharsets.UTF_8);
  }
}
