/*
 * Reads the HEAD message with git log, lets the user edit it, then amends HEAD with the result.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Edits the message of the HEAD commit (git commit --amend). */
class EditMessageAction extends GitActionHandler {
  EditMessageAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return lookup.getCurrent() != null;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String message = context.query("Edit Message", "log", "-1", "--format=%B");
    // A null query result skips the prompt; trim drops the trailing newline of the log output.
    final String edited = message != null ? context.ask("Edit Message", "Message of the HEAD commit:", message.trim()) : null;
    if (edited != null) {
      // --only keeps staged changes out of the amended commit.
      context.runGit("Edit Message", "commit", "--amend", "--only", "-m", edited);
    }
  }
}
