/*
 * An action that edits a branch description stored in git config. It is enabled only while
 * selectedRef(true) yields a ref. When run, it reads the current description, asks for new text
 * and writes that text back under branch.<short name>.description.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Edits the description of the selected local branch, else the current one (branch.<name>.description). */
class LabelEditAction extends HandlerTrigger {
  LabelEditAction(@NotNull Labels labels, @NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return selectedRef(true) != null;
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final RefName branch = selectedRef(true);
        String current = "";
        // When the key is not set, git config --get fails, so the dialog starts from the empty
        // text.
        try {
          current = context.git("config", "--get", "branch." + branch.getShortName() + ".description").trim();
        } catch (GitException e) {
          // none yet
        }
        final String text = context.ask("Edit Label", "Description of " + branch.getShortName() + ":", current);
        // A null answer leaves the config unchanged, while an empty answer is still written.
        if (text != null) {
          context.runGit("Edit Label", "config", "branch." + branch.getShortName() + ".description", text);
        }
      }
    }, uiContext);
  }
}
