/*
 * value() applies the given function to model.a_7() and gives null when either of them yields
 * null. refreshState enables the action only when the text is non-null, and perform computes the
 * text again before passing it to RepoAction.copy.
 */
package norterex;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Copies a text taken from the selection (a path, a name, an id) to the clipboard. */
final class CopyAction extends Trigger {
  @NotNull private final StatusModel model;
  @NotNull private final Function<aJm, String> text;

  CopyAction(@NotNull StatusModel model, @NotNull String label, @NotNull Function<aJm, String> text) {
    this.model = model;
    this.text = text;
    setText(label);
  }

  @Nullable
  private String value() {
    final aJm selection = model.a_7();
    return selection != null ? text.apply(selection) : null;
  }

  @Override
  protected void refreshState() {
    setEnabled(value() != null);
  }

  @Override
  protected void perform() {
    final String value = value();
    if (value != null) {
      RepoAction.copy(value);
    }
  }
}
