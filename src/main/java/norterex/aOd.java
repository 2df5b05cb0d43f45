package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes the check item that switches the working tree's refresh on file changes. */
public final class aOd {
  private aOd() {
  }

  /** The item; never null here (the registrar allows a missing one). */
  @Nullable
  public static Trigger a(@NotNull nO autoRefresh, @NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection, @NotNull nJ changes) {
    return new Trigger("Refresh on File Changes") {
      @Override
      protected void refreshState() {
        // The check mark follows the stored setting for the working tree each time the state is
        // refreshed.
        setSelected(autoRefresh.isAutoRefresh(oi.wt));
      }

      @Override
      protected void perform() {
        autoRefresh.setAutoRefresh(oi.wt, isSelected());
        // Notifies only after the new flag is stored, so the receiver sees the new value.
        changes.a(oi.wt);
      }
    };
  }
}
