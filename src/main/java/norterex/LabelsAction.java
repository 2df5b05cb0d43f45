/*
 * An action that lists every git config entry whose key matches branch.*.description and shows the
 * result in a text window. When there are none, it shows a fixed notice instead.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the descriptions of the local branches (branch.<name>.description). */
class LabelsAction extends GitActionHandler {
  LabelsAction(@NotNull LabelLookup labelLookup, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // The pattern is a regular expression on the config keys, so each output line holds a key
    // followed by its description.
    final String out = context.quiet("config", "--get-regexp", "^branch\\..*\\.description$");
    context.showText("Labels", out == null || out.isBlank() ? "No branch has a description." : out);
  }
}
