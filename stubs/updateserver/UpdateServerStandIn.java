// Local stand-in for the update server: on 127.0.0.1 it answers every update check with the newest version from its data file.
package updateserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class UpdateServerStandIn {
  private static Path dataFile;

  private UpdateServerStandIn() {
  }

  /** Arguments: the port (default 8766) and the data file (default versions.properties next to this file). */
  public static void main(String[] args) throws IOException {
    final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8766;
    dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/updateserver/versions.properties").toAbsolutePath();
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", UpdateServerStandIn::answer);
    server.start();
    System.out.println("Update server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + dataFile);
  }

  // The data file is read on each request, so it can be edited while the server runs.
  private static void answer(HttpExchange exchange) throws IOException {
    System.out.println("update check: " + exchange.getRequestURI());
    final Properties newest = new Properties();
    try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
      newest.load(reader);
    }
    // The request is never read, so every path and query gets the same version, build and url.
    final String json = "{\"version\": \"" + escape(newest.getProperty("version", "")) + "\", \"build\": "
      + Integer.parseInt(newest.getProperty("build", "0").trim()) + ", \"url\": \"" + escape(newest.getProperty("url", "")) + "\"}";
    final byte[] body = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static String escape(String value) {
    return value.replace("\\", "\\\\").replace("\"", "\\\"");
  }
}
