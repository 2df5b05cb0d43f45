/*
 * Builds git action handlers for pull, push and sync (pull, then push), each running its list of
 * git commands through the UI context. All three are enabled only while lookup has a current entry
 * and the context has at least one remote name.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Makes the pull, push and sync (pull, then push) handlers of the current branch. */
final class SyncActions {
  private SyncActions() {
  }

  // showOutput: tell what git answered
  static @NotNull ActionHandler createPull(boolean showOutput, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    return create("Pull", showOutput, lookup, refNames, List.of(List.of("pull")));
  }

  static @NotNull ActionHandler createPush(boolean showOutput, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    return create("Push", showOutput, lookup, refNames, List.of(List.of("push")));
  }

  static @NotNull ActionHandler createSync(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    // Two separate git runs, pull first and then push; sync always shows the output.
    return create("Sync", true, lookup, refNames, List.of(List.of("pull"), List.of("push")));
  }

  /**
   * Each inner list holds the arguments of one git invocation, and the lists are passed to runGit
   * in order.
   */
  private static ActionHandler create(String title, boolean showOutput, ObjectLookup lookup, RefNameSet refNames, List<List<String>> commands) {
    return new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return lookup.getCurrent() != null && !RemoteChoice.names(context).isEmpty();
      }

      @Override
      public void perform(@NotNull UiContext context) {
        // The status is queried only when runGit returns true and showOutput is set.
        if (context.runGit(title, commands) && showOutput) {
          // "-sb" gives the short form with the branch line that shows ahead/behind counts, and
          // untracked files are left out; a null answer shows nothing.
          final String status = context.query(title, "status", "-sb", "--untracked-files=no");
          if (status != null) {
            context.showText(title, status);
          }
        }
      }
    };
  }
}
