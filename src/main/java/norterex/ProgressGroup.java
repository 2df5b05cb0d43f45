package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The activities of a view (and of its child views): while one is active, the view's control shows
 * the busy cursor. Used on the UI thread (Progress switches to it).
 */
final class ProgressGroup {
  final String name;
  private final List<Progress> progresses = new ArrayList<>();
  private final List<ProgressGroup> children = new ArrayList<>();
  @Nullable
  private ProgressGroup parent;
  @Nullable
  private Control control;
  /**
   * The cached result of changed(). A parent reads it through isActive, so it must stay current.
   */
  private boolean active;

  ProgressGroup(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  Progress createProgress(int weight, int delay, @NotNull String name) {
    final Progress progress = new Progress(this, weight, delay, name);
    progresses.add(progress);
    return progress;
  }

  void setControl(@NotNull Control control) {
    this.control = control;
    // Applies the current state at once, since the group may already be active.
    show();
  }

  /**
   * The group is linked both ways before changed(), so an already active child makes this group
   * and its ancestors active.
   */
  void addChild(@NotNull ProgressGroup child, int weight, @NotNull String name) {
    children.add(child);
    child.parent = this;
    changed();
  }

  boolean isActive() {
    return active;
  }

  // a progress or a child changed: the group is active while any of them is
  void changed() {
    final boolean now = progresses.stream().anyMatch(Progress::isActive) || children.stream().anyMatch(ProgressGroup::isActive);
    // Only a real flip updates the cursor and reaches the parent, so unchanged states stop at this
    // level.
    if (now != active) {
      active = now;
      show();
      if (parent != null) {
        parent.changed();
      }
    }
  }

  private void show() {
    if (control != null && !control.isDisposed()) {
      // A null cursor gives the control back its default one.
      control.setCursor(active ? control.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING) : null);
    }
  }
}
