package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** A group of bar controls laid out with one height: the tallest preferred height among them. */
final class Registry {
  private final List<Control> members = new ArrayList<>();

  void register(@NotNull Control control) {
    // Duplicates are ignored, so each control gets only one dispose listener.
    if (!members.contains(control)) {
      members.add(control);
      // Disposed controls leave the group by themselves.
      control.addListener(org.eclipse.swt.SWT.Dispose, e -> members.remove(control));
    }
  }

  /** The height every member is given. */
  int getHeight() {
    // An empty group, or one where every member is disposed, gives height 0.
    int height = 0;
    for (Control member : members) {
      if (!member.isDisposed()) {
        height = Math.max(height, member.computeSize(org.eclipse.swt.SWT.DEFAULT, org.eclipse.swt.SWT.DEFAULT).y);
      }
    }
    return height;
  }
}
