package norterex;

import org.jetbrains.annotations.NotNull;

/** Debug item: copies the state of the window's ref lookup. */
class DebugInfoAction extends Trigger {
  private final DebugInfo info;

  DebugInfoAction(@NotNull DebugInfo info) {
    this.info = info;
    setText("Copy Debug Info");
  }

  @Override
  protected void perform() {
    // The text is built when the item runs, so it shows the refs of that moment.
    UiUtil.copyToClipboard(info.describe());
  }
}
