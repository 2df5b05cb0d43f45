/*
 * Adds a Git remote: run asks the remote's name, then its URL, and queues git remote add and then
 * git fetch of that remote as one background run.
 */
package norterex;

import com.miratra.norterex.b;
import org.jetbrains.annotations.NotNull;

/** Adds a remote: asks its name, then its URL, and fetches it. */
public class bgj extends boZ {
  public bgj(@NotNull aSq repo, @NotNull aSp selection, @NotNull b dialogs, @NotNull RepoCreator creator, @NotNull aUR fotProvider) {
    super(repo, selection);
    setTitle("Add Remote...");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    // No selection is needed; isEnabled still requires an open repository.
    return true;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final String name = ask(context, "Add Remote", "Name of the new remote:", "origin");
    // A cancelled or empty name ends the job before the URL is asked.
    if (name == null) {
      return;
    }
    final String url = ask(context, "Add Remote", "URL of " + name + ":", "");
    if (url != null) {
      // Both commands share one background run, so the fetch is issued after the add.
      git(context, "Add Remote", command("remote", "add", name, url), command("fetch", name));
    }
  }
}
