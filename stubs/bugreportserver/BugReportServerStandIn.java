// Local stand-in for the bug report server: on 127.0.0.1 it stores each POSTed report as a file in the directory it is given.
package bugreportserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BugReportServerStandIn {
  private static final AtomicInteger COUNT = new AtomicInteger();
  private static Path reportDir;

  private BugReportServerStandIn() {
  }

  /** Arguments: the port (default 8767) and the directory for the reports (default bug-reports). */
  public static void main(String[] args) throws IOException {
    final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8767;
    reportDir = Files.createDirectories(Paths.get(args.length > 1 ? args[1] : "bug-reports").toAbsolutePath());
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", BugReportServerStandIn::store);
    server.start();
    System.out.println("Bug report server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/ storing reports in " + reportDir);
  }

  private static void store(HttpExchange exchange) throws IOException {
    final byte[] report = exchange.getRequestBody().readAllBytes();
    final int status;
    final String answer;
    if ("POST".equals(exchange.getRequestMethod())) {
      final Path file = reportDir.resolve("report-" + System.currentTimeMillis() + "-" + COUNT.incrementAndGet() + ".txt");
      Files.write(file, report);
      System.out.println("stored " + file);
      status = 200;
      answer = "stored " + file.getFileName();
    } else {
      status = 405;
      answer = "POST a report";
    }
    final byte[] body = answer.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
