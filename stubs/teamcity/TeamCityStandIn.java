// Local stand-in for a TeamCity server: on 127.0.0.1 it keeps builds by build configuration and branch in memory and
// answers the REST call of the program's TeamCity status source (`/app/rest/builds?locator=...`), with the bearer
// token it is started with. POST /add adds a build.
package teamcity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Keeps every build in one in-memory list and always answers in JSON, while TeamCity answers XML
 * unless the client asks for JSON.
 */
public final class TeamCityStandIn {
  // builds as {buildType, branch, JSON text}, oldest first
  private static final List<String[]> builds = new ArrayList<>();
  private static String authorization;
  private static int port;

  private TeamCityStandIn() {
  }

  /** Arguments: the port (0 picks a free one) and the access token. */
  public static void main(String[] args) throws IOException {
    authorization = "Bearer " + args[1];
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", TeamCityStandIn::answer);
    server.start();
    port = server.getAddress().getPort();
    System.out.println("TeamCity stand-in on http://127.0.0.1:" + port + "/");
  }

  private static synchronized void answer(HttpExchange exchange) throws IOException {
    final String path = exchange.getRequestURI().getRawPath();
    final Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
    // Only this exact bearer token is accepted, while TeamCity also accepts basic authentication.
    if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
      send(exchange, 401, "{\"message\": \"unauthorized\"}");
    } else if (path.equals("/add") && "POST".equals(exchange.getRequestMethod())) {
      // query: buildType, branch, commit, status (SUCCESS, FAILURE, UNKNOWN), state (queued, running, finished)
      final int id = builds.size() + 1;
      final String json = "{\"number\": \"" + id + "\", \"status\": \"" + query.getOrDefault("status", "UNKNOWN") + "\", \"state\": \""
        + query.getOrDefault("state", "finished") + "\", \"branchName\": \"" + query.get("branch") + "\", \"webUrl\": \"http://127.0.0.1:"
        + port + "/viewLog.html?buildId=" + id + "\", \"statusText\": \"" + query.getOrDefault("status", "UNKNOWN") + "\", \"finishDate\": \""
        + new SimpleDateFormat("yyyyMMdd'T'HHmmssZ").format(new Date()) + "\", \"revisions\": {\"revision\": [{\"version\": \"" + query.get("commit") + "\"}]}}";
      builds.add(new String[]{query.get("buildType"), query.get("branch"), json});
      send(exchange, 200, json);
    } else if (path.equals("/app/rest/builds")) {
      // locator: buildType:(id:X),branch:(name:B),...,count:N
      final String locator = query.getOrDefault("locator", "");
      final String buildType = find(locator, "buildType:\\(id:([^)]*)\\)");
      final String branch = find(locator, "branch:\\(name:([^)]*)\\)");
      final List<String> found = new ArrayList<>();
      // Stops at the ten newest matches and ignores count:N in the locator, unlike TeamCity, which
      // honors the count dimension.
      for (int i = builds.size() - 1; i >= 0 && found.size() < 10; i--) {
        // A locator with no branch dimension matches builds of every branch here, while TeamCity
        // then returns only builds of the default branch.
        if ((buildType == null || buildType.equals(builds.get(i)[0])) && (branch == null || branch.equals(builds.get(i)[1]))) {
          found.add(builds.get(i)[2]);
        }
      }
      send(exchange, 200, "{\"count\": " + found.size() + ", \"build\": [" + String.join(", ", found) + "]}");
    } else {
      send(exchange, 404, "{\"message\": \"not found\"}");
    }
  }

  private static String find(String text, String regex) {
    final Matcher matcher = Pattern.compile(regex).matcher(text);
    return matcher.find() ? matcher.group(1) : null;
  }

  private static Map<String, String> parse(String rawQuery) {
    final Map<String, String> values = new HashMap<>();
    if (rawQuery != null) {
      for (String pair : rawQuery.split("&")) {
        final int equals = pair.indexOf('=');
        if (equals > 0) {
          values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
      }
    }
    return values;
  }

  private static void send(HttpExchange exchange, int status, String json) throws IOException {
    final byte[] body = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
