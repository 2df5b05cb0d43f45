// Local stand-in for an issue tracker: on 127.0.0.1 it keeps its issues in memory and answers the calls of the
// program's IssueTrackerManager: POST /issues (the title as body) creates an issue and answers its key;
// POST /issues/KEY/close, /resolve and /branches (the branch name as body) change it. GET /issues/KEY shows it.
package issuetracker;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class IssueTrackerStandIn {
  // issues by key: title, state (open, closed, resolved), linked branches (comma-separated)
  private static final Map<String, String[]> issues = new LinkedHashMap<>();

  private IssueTrackerStandIn() {
  }

  /** Argument: the port (0 picks a free one). */
  public static void main(String[] args) throws IOException {
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", IssueTrackerStandIn::answer);
    server.start();
    System.out.println("Issue tracker stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
  }

  private static synchronized void answer(HttpExchange exchange) throws IOException {
    final String[] path = exchange.getRequestURI().getRawPath().split("/");
    final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
    final boolean post = "POST".equals(exchange.getRequestMethod());
    final String[] issue = path.length > 2 && path[1].equals("issues") ? issues.get(URLDecoder.decode(path[2], StandardCharsets.UTF_8)) : null;
    if (post && path.length == 2 && path[1].equals("issues") && !body.isEmpty()) {
      final String key = "ISSUE-" + (issues.size() + 1);
      issues.put(key, new String[] {body, "open", ""});
      send(exchange, 201, key);
    } else if (issue == null) {
      send(exchange, 404, "no such issue");
    } else if (post && path.length == 4 && (path[3].equals("close") || path[3].equals("resolve"))) {
      issue[1] = path[3].equals("close") ? "closed" : "resolved";
      send(exchange, 200, issue[1]);
    } else if (post && path.length == 4 && path[3].equals("branches") && !body.isEmpty()) {
      issue[2] = issue[2].isEmpty() ? body : issue[2] + "," + body;
      send(exchange, 200, issue[2]);
    } else if (!post && path.length == 3) {
      send(exchange, 200, "title: " + issue[0] + "\nstate: " + issue[1] + "\nbranches: " + issue[2] + "\n");
    } else {
      send(exchange, 400, "bad request");
    }
  }

  private static void send(HttpExchange exchange, int status, String text) throws IOException {
    final byte[] body = text.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
