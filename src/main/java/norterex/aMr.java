package norterex;

import java.util.List;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens the web page of the selected branch's remote in the browser (an ssh address is turned into https). */
final class aMr extends RepoAction {
  aMr(StatusModel parent) {
    super(parent, "Open Remote in Browser");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return branch(s) != null ? List.of() : null;
  }

  /** The https address of a remote URL: git@host:path and ssh://git@host/path become https://host/path. */
  @NotNull
  static String webAddress(@NotNull String url) {
    String address = url;
    if (address.startsWith("ssh://")) {
      address = "https://" + address.substring("ssh://".length()).replaceFirst("^[^@/]*@", "").replaceFirst(":\\d+/", "/");
    }
    else if (!address.contains("://") && address.contains(":")) {
      address = "https://" + address.replaceFirst("^[^@]*@", "").replaceFirst(":", "/");
    }
    // Strips a trailing .git; https addresses otherwise pass through unchanged.
    return address.endsWith(".git") ? address.substring(0, address.length() - 4) : address;
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    final String url = s != null ? aMs.remoteUrl(this, s) : null;
    if (url != null && !Program.launch(webAddress(url))) {
      ActionDialogs.showError(shell(), text, "No browser is set up to open " + webAddress(url) + ".");
    }
  }
}
