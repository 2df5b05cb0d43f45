/*
 * Lets a running instance take commands from instances started later. start binds a server socket
 * on the loopback address, publishes its port through a file, and runs the accept loop on the
 * executor. Each accepted connection is then served in its own executor task, which reads one
 * request, dispatches it by name to the registered handlers and writes back the answer. send is
 * the client side: it reads the same port file and sends a single request. addHandler may be
 * called at any time, including while requests are being served.
 */
package norterex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Accepts commands from later instances on 127.0.0.1. The port is written to a file that
// those instances read. A request is: command (UTF), argument count (int), arguments (UTF);
// the answer is one boolean telling whether a handler took the command.
public final class CommandServer {
  private static final AppLogger LOG = LogFactory.getLogger("norterex.commandserver");

  private final ServerSocket socket;
  private final Executor executor;
  /**
   * A copy-on-write list lets addHandler add entries while dispatch iterates the list on an
   * executor thread.
   */
  private final List<CommandHandler> handlers = new CopyOnWriteArrayList<>();

  private CommandServer(@NotNull ServerSocket socket, @NotNull Executor executor) {
    this.socket = socket;
    this.executor = executor;
  }

  @NotNull
  static CommandServer start(@NotNull Path portFile, @NotNull Executor executor) throws IOException {
    // Port 0 lets the system choose a free port, 50 is the connection backlog, and binding to
    // loopback accepts only local connections.
    final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    try {
      Files.createDirectories(portFile.getParent());
      // The port goes to a sibling temp file first and is then moved over portFile atomically, so
      // a reader sees either the old content or the whole new number, never a partly written file.
      final Path temp = portFile.resolveSibling(portFile.getFileName() + ".tmp");
      Files.write(temp, String.valueOf(socket.getLocalPort()).getBytes(StandardCharsets.UTF_8));
      Files.move(temp, portFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    } catch (IOException e) {
      // No server object will own the socket after this failure, so it is closed here to free the
      // port before the exception is rethrown.
      socket.close();
      throw e;
    }
    final CommandServer server = new CommandServer(socket, executor);
    // accept blocks, so the loop runs on the executor and start returns at once.
    executor.execute(server::acceptLoop);
    LOG.info("command server listening on port " + socket.getLocalPort());
    return server;
  }

  public void addHandler(@NotNull CommandHandler handler) {
    handlers.add(handler);
  }

  public int getPort() {
    return socket.getLocalPort();
  }

  private void acceptLoop() {
    // Once the socket is closed, accept throws and the isClosed check keeps that expected
    // exception out of the log; a failure while the socket is open is logged and accepting goes
    // on.
    while (!socket.isClosed()) {
      try {
        final Socket client = socket.accept();
        executor.execute(() -> serve(client));
      } catch (IOException e) {
        if (!socket.isClosed()) {
          LOG.warn("command server accept failed", e);
        }
      }
    }
  }

  private void serve(@NotNull Socket client) {
    try (Socket s = client) {
      // After 10 seconds without data a read throws SocketTimeoutException, an IOException that is
      // logged below, so a silent client cannot hold the task.
      s.setSoTimeout(10000);
      final DataInputStream in = new DataInputStream(s.getInputStream());
      final String command = in.readUTF();
      final int count = in.readInt();
      // The count is checked before any argument is read; out of range, the connection closes with
      // no answer, so send gets an IOException and returns false.
      if (count < 0 || count > 1000) {
        return;
      }
      final List<String> arguments = new ArrayList<>();
      for (int i = 0; i < count; i++) {
        arguments.add(in.readUTF());
      }
      final boolean handled = dispatch(command, arguments);
      final DataOutputStream out = new DataOutputStream(s.getOutputStream());
      out.writeBoolean(handled);
      out.flush();
    } catch (IOException e) {
      LOG.warn("command connection failed", e);
    }
  }

  private boolean dispatch(@NotNull String command, @NotNull List<String> arguments) {
    // The first handler with an equal name decides the answer, and an exception from it counts as
    // not handled.
    for (CommandHandler handler : handlers) {
      if (handler.getName().equals(command)) {
        LOG.info("command '" + command + "' " + arguments);
        try {
          return handler.handle(arguments);
        } catch (Exception e) {
          LOG.error("command '" + command + "' failed", e);
          return false;
        }
      }
    }
    LOG.warn("no handler for command '" + command + "'");
    return false;
  }

  // Sends one command to the server whose port is in `portFile`; true if it was handled.
  static boolean send(@NotNull Path portFile, @NotNull String command, @NotNull List<String> arguments) {
    final int port;
    try {
      // A missing port file or one that does not hold a number makes send return false without
      // connecting.
      port = Integer.parseInt(new String(Files.readAllBytes(portFile), StandardCharsets.UTF_8).trim());
    } catch (IOException | NumberFormatException e) {
      return false;
    }
    try (Socket s = new Socket()) {
      // The connect waits at most 3 seconds and the answer at most 15 seconds.
      s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 3000);
      s.setSoTimeout(15000);
      final DataOutputStream out = new DataOutputStream(s.getOutputStream());
      out.writeUTF(command);
      out.writeInt(arguments.size());
      for (String argument : arguments) {
        out.writeUTF(argument);
      }
      out.flush();
      return new DataInputStream(s.getInputStream()).readBoolean();
    } catch (IOException e) {
      LOG.info("could not send '" + command + "' to port " + port + ": " + e);
      return false;
    }
  }

  // Empty strings stand for absent arguments.
  @Nullable
  static String argument(@NotNull List<String> arguments, int index) {
    // For ["a", ""], index 0 gives "a", while index 1 (empty) and index 2 (past the end) give
    // null.
    return index < arguments.size() && !arguments.get(index).isEmpty() ? arguments.get(index) : null;
  }
}
