// Local stand-in for the license server: listens on 127.0.0.1 and refuses every request (HTTP 403).
package licenseserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class LicenseServerStandIn {
  private LicenseServerStandIn() {
  }

  /** Argument: the port (default 8765). */
  public static void main(String[] args) throws IOException {
    final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", LicenseServerStandIn::refuse);
    server.start();
    System.out.println("License server stand-in refusing all requests on http://127.0.0.1:" + server.getAddress().getPort() + "/");
  }

  private static void refuse(HttpExchange exchange) throws IOException {
    exchange.getRequestBody().readAllBytes();
    final byte[] body = "Refused: this license server stand-in grants no licenses, evaluations or activations.".getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
    // Every path and method gets 403, so this stub never grants a license, evaluation or
    // activation.
    exchange.sendResponseHeaders(403, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
