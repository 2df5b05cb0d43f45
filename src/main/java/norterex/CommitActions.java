package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Makes the commit items: commit the staged changes, amend the last commit, squash them into it. */
final class CommitActions {
  private CommitActions() {
  }

  // commits the staged changes with the message asked for
  static @NotNull Trigger createCommit(@NotNull Options options, @NotNull UiContext uiContext, @NotNull Handlers handlers, @NotNull RepositoryHandlers repositoryHandlers,
                                       @NotNull Menus menus, @NotNull FileMode fileMode, @NotNull Callback callback) {
    return create("Commit", options, uiContext, handlers, false, false);
  }

  // replaces the last commit by one with the staged changes too and the message asked for
  static @NotNull Trigger createAmend(@NotNull Options options, @NotNull UiContext uiContext, @NotNull Handlers handlers, @NotNull RepositoryHandlers repositoryHandlers,
                                      @NotNull Menus menus, @NotNull FileMode fileMode, @NotNull Callback callback) {
    return create("Amend Commit", options, uiContext, handlers, true, false);
  }

  // adds the staged changes to the last commit, its message kept
  static @NotNull Trigger createSquash(@NotNull Options options, @NotNull UiContext uiContext, @NotNull Handlers handlers, @NotNull RepositoryHandlers repositoryHandlers,
                                       @NotNull Menus menus, @NotNull FileMode fileMode, @NotNull Callback callback) {
    return create("Squash into Last Commit", options, uiContext, handlers, true, true);
  }

  /**
   * amend adds --amend; keepMessage adds --no-edit, so Git reuses the last message and no prompt
   * is shown.
   */
  private static Trigger create(String title, Options options, UiContext uiContext, Handlers handlers, boolean amend, boolean keepMessage) {
    return new HandlerTrigger(new GitActionHandler() {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        try {
          // Amend needs a HEAD commit; a plain commit needs at least one staged path. Any Git
          // failure turns the item off.
          return amend ? !context.git("rev-list", "-n", "1", "HEAD").isBlank() : !context.git("diff", "--cached", "--name-only").isBlank();
        } catch (GitException e) {
          return false;
        }
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final List<String> args = new ArrayList<>(List.of("commit"));
        if (amend) {
          args.add("--amend");
        }
        if (keepMessage) {
          args.add("--no-edit");
        }
        else {
          // For amend the last commit's full message is offered as the default; a null answer from
          // query gives an empty default.
          final String last = amend ? context.query(title, "log", "-1", "--format=%B") : "";
          final String message = context.ask(title, "Commit message:", last != null ? last.trim() : "");
          // A null answer from ask stops here, and nothing is committed.
          if (message == null) {
            return;
          }
          // The message is passed as one argument, so spaces and newlines in it stay intact.
          args.add("-m");
          args.add(message);
        }
        // Listeners fire only when the commit ran successfully.
        if (context.runGit(title, args.toArray(new String[0]))) {
          handlers.fire();
        }
      }
    }, uiContext);
  }
}
