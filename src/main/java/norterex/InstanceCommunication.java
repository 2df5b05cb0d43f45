/*
 * Uses a lock file and a port file in the settings directory. startCommandServer serves on the
 * port file, and the send methods pass commands through the same file with CommandServer.send, so
 * sender and server meet through that path.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import com.miratra.norterex.LaunchRequest;

import org.jetbrains.annotations.NotNull;

// Talks to the running instance: lock file and command server port file in the settings dir.
public final class InstanceCommunication {
  private InstanceCommunication() {
  }

  @NotNull
  public static Path getLockFile(@NotNull AppEnvironment appEnv) {
    return appEnv.getSettingsDir().resolve("instance.lock");
  }

  @NotNull
  private static Path getPortFile(@NotNull AppEnvironment appEnv) {
    return appEnv.getSettingsDir().resolve("instance.port");
  }

  public static boolean sendArguments(@NotNull List arguments, @NotNull AppEnvironment appEnv) {
    final List<String> strings = new ArrayList<>();
    for (Object argument : arguments) {
      // String.valueOf turns each element, even null, into text.
      strings.add(String.valueOf(argument));
    }
    return CommandServer.send(getPortFile(appEnv), "add-tool", strings);
  }

  public static boolean sendRequest(@NotNull LaunchRequest request, @NotNull AppEnvironment appEnv) {
    final String path = request.getPath();
    // An absent anchor is sent as "", so open, log, blame and investigate always get two
    // arguments.
    final String anchor = request.getAnchorCommit() != null ? request.getAnchorCommit() : "";
    final String command;
    switch (request.getView()) {
      case log:
        command = "log";
        break;
      case blame:
        command = "blame";
        break;
      case deepGit:
        command = "investigate";
        break;
      default:
        // The default view clones when the path is a URL and otherwise opens, including when the
        // path is null.
        command = path != null && UrlUtil.isUrl(path) ? "clone" : "open";
        break;
    }
    // clone sends only the URL. Every other command sends the path, or "" when it is null,
    // followed by the anchor.
    final List<String> arguments = command.equals("clone") ? Collections.singletonList(path) : Arrays.asList(path != null ? path : "", anchor);
    // Before the running instance's application exists it only handles activation: it comes to the front.
    return CommandServer.send(getPortFile(appEnv), command, arguments) || CommandServer.send(getPortFile(appEnv), "activate", arguments);
  }

  public static void requestExit(@NotNull AppEnvironment appEnv) {
    // The send result is ignored, so a missing running instance is not reported.
    CommandServer.send(getPortFile(appEnv), "exit", Collections.emptyList());
  }

  @NotNull
  public static CommandServer startCommandServer(@NotNull AppEnvironment appEnv, @NotNull Executor executor) throws IOException {
    return CommandServer.start(getPortFile(appEnv), executor);
  }
}
