// Local stand-in for a Jenkins server: on 127.0.0.1 it keeps the builds of each job's branches in memory and answers
// the JSON API calls of the program's Jenkins status source (`/job/<job>/job/<branch>/api/json`), with basic
// authentication by the user and API token it is started with. POST /add adds a build.
package jenkins;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class JenkinsStandIn {
  // builds by "job/branch", oldest first, each as its JSON text
  private static final Map<String, List<String>> builds = new HashMap<>();
  private static String authorization;
  private static int port;

  private JenkinsStandIn() {
  }

  /** Arguments: the port (0 picks a free one), the user and the API token. */
  public static void main(String[] args) throws IOException {
    authorization = "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", JenkinsStandIn::answer);
    server.start();
    port = server.getAddress().getPort();
    System.out.println("Jenkins stand-in on http://127.0.0.1:" + port + "/");
  }

  private static synchronized void answer(HttpExchange exchange) throws IOException {
    final String path = exchange.getRequestURI().getRawPath();
    final Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
    if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
      send(exchange, 401, "{\"message\": \"unauthorized\"}");
    } else if (path.equals("/add") && "POST".equals(exchange.getRequestMethod())) {
      // query: job, branch, commit, result (SUCCESS, FAILURE, UNSTABLE, ...; none while building)
      final String key = query.get("job") + "/" + query.get("branch");
      final List<String> list = builds.computeIfAbsent(key, k -> new ArrayList<>());
      final int number = list.size() + 1;
      final String result = query.get("result");
      final String json = "{\"number\": " + number + ", \"url\": \"http://127.0.0.1:" + port + "/job/" + query.get("job") + "/job/"
        + query.get("branch") + "/" + number + "/\", \"result\": " + (result != null ? "\"" + result + "\"" : "null")
        + ", \"building\": " + (result == null) + ", \"timestamp\": " + System.currentTimeMillis()
        + ", \"actions\": [{\"lastBuiltRevision\": {\"SHA1\": \"" + query.get("commit") + "\"}}]}";
      list.add(json);
      send(exchange, 200, json);
    } else if (path.startsWith("/job/") && path.endsWith("/api/json")) {
      final String[] parts = path.substring("/job/".length(), path.length() - "/api/json".length()).split("/job/");
      final List<String> list = parts.length == 2 ? builds.get(parts[0] + "/" + URLDecoder.decode(parts[1], StandardCharsets.UTF_8)) : null;
      if (list == null) {
        send(exchange, 404, "{\"message\": \"no such job\"}");
        return;
      }
      final List<String> newestFirst = new ArrayList<>(list);
      java.util.Collections.reverse(newestFirst);
      // This gives at most the ten newest builds with all their fields and ignores any tree or
      // depth parameter, unlike Jenkins, whose job JSON at default depth lists each build with
      // only its number and url.
      send(exchange, 200, "{\"builds\": [" + String.join(", ", newestFirst.subList(0, Math.min(10, newestFirst.size()))) + "]}");
    } else {
      send(exchange, 404, "{\"message\": \"not found\"}");
    }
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
