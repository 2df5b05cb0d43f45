/*
 * Asks for a tag name and tags the selected commit, or HEAD without one. In push mode it also asks
 * for a remote and pushes the new tag, and both commands go to runGit as one list.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Tags the selected commit (else HEAD) with the name asked for, and pushes the tag when asked to. */
class AddTagAction extends GitActionHandler {
  private final boolean push;

  AddTagAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, boolean push) {
    super(lookup, refNames);
    this.push = push;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String name = context.ask(push ? "Add Tag and Push" : "Add Tag", "Name of the tag:", "");
    if (name == null) {
      return;
    }
    final String commit = context.getSelection().getCommit();
    final List<List<String>> commands = new ArrayList<>();
    commands.add(List.of("tag", name, commit != null ? commit : "HEAD"));
    if (push) {
      final String remote = RemoteChoice.choose(context, refNames, "Push Tag");
      // Cancelling the remote choice drops the whole action, so no tag is created either, since
      // nothing has run yet.
      if (remote == null) {
        return;
      }
      commands.add(List.of("push", remote, "refs/tags/" + name));
    }
    context.runGit("Add Tag", commands);
  }
}
