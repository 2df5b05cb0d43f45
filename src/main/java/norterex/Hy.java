/*
 * Offers a check for a newer version, enabled only while the checker is configured; latestBuild
 * picks the menu title and is passed to the checker, so builds newer than the released version
 * count too. The check runs in the background and writes its answer into a one-element array,
 * which the second callback reads to show the message.
 */
package norterex;

import org.json.simple.JSONObject;
import org.jetbrains.annotations.NotNull;

/** Checks for a newer version and tells the user what the update server answered. */
public class Hy extends Trigger {
  @NotNull final Hf updater;
  @NotNull final aDN checker;
  @NotNull final Callback window;
  private final boolean latestBuild;

  public Hy(@NotNull Hf updater, @NotNull aDN checker, @NotNull Callback window) {
    this(updater, checker, window, false);
  }

  Hy(@NotNull Hf updater, @NotNull aDN checker, @NotNull Callback window, boolean latestBuild) {
    super(latestBuild ? "Check for Latest Build" : "Check for Updates");
    this.updater = updater;
    this.checker = checker;
    this.window = window;
    this.latestBuild = latestBuild;
  }

  @Override
  protected void refreshState() {
    setEnabled(checker.isConfigured());
  }

  @Override
  protected void perform() {
    final bEY context = new bEY(window);
    // A lambda can't assign a local, so this one-element array carries the text from the
    // background step to the completion step.
    final String[] answer = new String[1];
    context.runInBackground("Check for Updates", () -> {
      final JSONObject result = checker.check(latestBuild);
      final Number build = (Number)result.get("build");
      // The server's build number is compared with the running build: build 512 against a running
      // 510 records version and URL, while an equal, lower or missing build reports up to date.
      if (build != null && build.intValue() > ProductVersion.getInstance().getBuild()) {
        updater.setNewestVersion(String.valueOf(result.get("version")));
        answer[0] = "Version " + result.get("version") + " is available: " + result.get("url");
      }
      else {
        answer[0] = "NorteRex is up to date.";
      }
    }, () -> {
      // Nothing is shown while no answer was written.
      if (answer[0] != null) {
        context.showInfo("Check for Updates", answer[0]);
      }
    });
  }
}
