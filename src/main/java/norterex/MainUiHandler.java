/*
 * Decides what opening does in a repository window. With paths or a commit selected it looks up
 * COMPARE, otherwise CHECKOUT, and runs that trigger only if the bindings have it and it is
 * enabled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Opening in a repository window: selected files show their changes, a selected ref is checked out, a commit shows its changes. */
final class MainUiHandler extends UiHandler {
  private final ActionBindings bindings;
  private final boolean readOnly;
  private final UiContext uiContext;
  private final DiffSettings diffSettings;
  private final SelectionContext selection;
  private final Sources sources;
  private final Callback callback;

  MainUiHandler(@NotNull ActionBindings bindings, boolean readOnly, @NotNull UiContext uiContext, @NotNull DiffSettings diffSettings,
                @NotNull SelectionContext selection, @NotNull Sources sources, @NotNull Callback callback) {
    this.bindings = bindings;
    this.readOnly = readOnly;
    this.uiContext = uiContext;
    this.diffSettings = diffSettings;
    this.selection = selection;
    this.sources = sources;
    this.callback = callback;
  }

  @Override
  public void open() {
    final Trigger trigger = bindings.getActions().find(!selection.getPaths().isEmpty() || selection.getCommit() != null ? ActionIds.COMPARE : ActionIds.CHECKOUT);
    // In a read-only window a checkout is never run, even when enabled, while compare still runs.
    // The second find supplies the CHECKOUT trigger, which is compared by identity.
    if (trigger != null && trigger.isEnabled() && (!readOnly || trigger != bindings.getActions().find(ActionIds.CHECKOUT))) {
      trigger.run();
    }
  }
}
