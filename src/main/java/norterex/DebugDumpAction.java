package norterex;

import org.jetbrains.annotations.NotNull;

/** Debug item: shows the refs of the window with the ids they point to. */
class DebugDumpAction extends Trigger {
  private final UiContext uiContext;
  private final ObjectLookup lookup;

  DebugDumpAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup) {
    this.uiContext = uiContext;
    this.lookup = lookup;
    setText("Dump Refs");
  }

  @Override
  protected void perform() {
    final StringBuilder text = new StringBuilder();
    for (RefName ref : lookup.getRefNames()) {
      // One line per ref: the resolved id, a space, then the full name.
      text.append(lookup.resolve(ref)).append(' ').append(ref.getFullName()).append('\n');
    }
    uiContext.showText("Dump Refs", text.toString());
  }
}
