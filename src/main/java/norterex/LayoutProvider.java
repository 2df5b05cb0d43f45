package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The views of a window by name: a check item per view shows or hides it; the default layout shows the default views. */
public class LayoutProvider {
  /**
   * Insertion order is the order of the layout menu's items.
   */
  private final Map<String, Control> views = new LinkedHashMap<>();
  private final Set<String> defaultViews = new LinkedHashSet<>();
  private final Map<String, Trigger> viewTriggers = new HashMap<>();
  private final Callback callback;

  public LayoutProvider(@NotNull Callback callback) {
    this.callback = callback;
  }

  // a view of the window; shown by the default layout when isDefault
  public void addView(@NotNull String name, @NotNull Control control, boolean isDefault) {
    // Adding a name again replaces the control but keeps its menu position, and keeps it a default
    // view once it has been one.
    views.put(name, control);
    if (isDefault) {
      defaultViews.add(name);
    }
    // The check item starts out matching the control's current visibility.
    getViewTrigger(name).setSelected(control.getVisible());
  }

  public boolean isShown(@NotNull String name) {
    final Control control = views.get(name);
    // An unknown name or a disposed control counts as hidden.
    return control != null && !control.isDisposed() && control.getVisible();
  }

  // shows exactly the named views
  protected void show(@NotNull Collection<String> names) {
    for (Map.Entry<String, Control> view : views.entrySet()) {
      // Names that are not registered are ignored; every registered view not named is hidden.
      setShown(view.getKey(), names.contains(view.getKey()));
    }
  }

  private void setShown(@NotNull String name, boolean shown) {
    final Control control = views.get(name);
    // A disposed view is skipped, and its check item keeps its old state.
    if (control == null || control.isDisposed()) {
      return;
    }
    control.setVisible(shown);
    // The parent and all its descendants are laid out again, so the change shows at once.
    control.getParent().layout(true, true);
    final Trigger trigger = viewTriggers.get(name);
    if (trigger != null) {
      trigger.setSelected(shown);
    }
  }

  /**
   * Synchronized because the HashMap is filled lazily from any caller.
   */
  public synchronized @NotNull Trigger getViewTrigger(@NotNull String name) {
    return viewTriggers.computeIfAbsent(name, n -> {
      // The array lets the action read its own trigger, which doesn't exist yet when the lambda is
      // created.
      final Trigger[] trigger = new Trigger[1];
      // Enabled only while a view of that name exists, so a trigger made before addView stays
      // disabled until then.
      trigger[0] = new RunnableTrigger(n, () -> setShown(n, trigger[0].isSelected()), () -> views.containsKey(n));
      trigger[0].setCheckable(true);
      return trigger[0];
    });
  }

  public @NotNull Trigger getDefaultTrigger() {
    // show reads defaultViews when it runs, so default views added later count too.
    return new RunnableTrigger("Default Layout", () -> show(defaultViews));
  }

  // shows every view again
  public @NotNull Trigger getResetTrigger() {
    return new RunnableTrigger("Reset Layout", () -> show(views.keySet()));
  }

  // the layout menu: the view items at the pointer
  public @NotNull Trigger getTrigger() {
    // The popup is built at each run, so it lists views added after this trigger was created.
    return new RunnableTrigger("Layout", () -> {
      final Map<String, Trigger> entries = new LinkedHashMap<>();
      for (String name : views.keySet()) {
        entries.put(name, getViewTrigger(name));
      }
      ActionMenus.popup(callback.getShell(), entries);
    });
  }
}
