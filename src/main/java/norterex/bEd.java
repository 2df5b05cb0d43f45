package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The selection of a repository window's focused list: the list hands in how it selects all its rows. */
public final class bEd {
  @Nullable private Runnable selectAll;

  public void setSelectAll(@Nullable Runnable selectAll) {
    this.selectAll = selectAll;
  }

  /** The "Select All" item. */
  @NotNull
  public Trigger a_7() {
    return new Trigger("Select All") {
      @Override
      protected void refreshState() {
        // Disabled until a list hands in its select-all; setting null disables it again.
        setEnabled(selectAll != null);
      }

      @Override
      protected void perform() {
        // Checked again, as the list may have cleared it since the last refresh.
        if (selectAll != null) {
          selectAll.run();
        }
      }
    };
  }
}
