package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The views and perspectives of a repository window: the items that focus a view by name and switch the perspective. */
public final class bEv {
  /**
   * Insertion order is the Focus Next View cycle. Registering a name again swaps its supplier but
   * keeps its place.
   */
  private final Map<String, Supplier<Control>> views = new LinkedHashMap<>();
  /**
   * Does nothing until the window sets a handler.
   */
  @NotNull private Consumer<String> perspectives = name -> {};
  @NotNull private String perspective = "main";

  /** A view registers the control that takes the focus. */
  public void registerView(@NotNull String name, @NotNull Supplier<Control> control) {
    views.put(name, control);
  }

  /** The window sets how a perspective ("main", "review") is shown. */
  public void setPerspectiveHandler(@NotNull Consumer<String> perspectives) {
    this.perspectives = perspectives;
  }

  /** Focuses the view. */
  @NotNull
  public Trigger a(@NotNull String view) {
    // The view name must not be empty; "files" gives "Focus Files".
    return new Trigger("Focus " + Character.toUpperCase(view.charAt(0)) + view.substring(1)) {
      @Override
      protected void refreshState() {
        final Control control = control(view);
        setEnabled(control != null);
      }

      @Override
      protected void perform() {
        final Control control = control(view);
        if (control != null) {
          control.setFocus();
        }
      }
    };
  }

  /** Focuses the next view after the focused one. */
  @NotNull
  public Trigger a_2() {
    return new Trigger("Focus Next View") {
      @Override
      protected void perform() {
        final List<String> names = new ArrayList<>(views.keySet());
        int focused = -1;
        for (int i = 0; i < names.size(); i++) {
          final Control control = control(names.get(i));
          if (control != null && control.isFocusControl()) {
            focused = i;
          }
        }
        // Starts after the focused view and wraps. With 3 views and view 2 focused, it tries 0, 1,
        // then 2; with none focused (-1), it starts at 0.
        for (int i = 1; i <= names.size(); i++) {
          final Control control = control(names.get((focused + i) % names.size()));
          // setFocus() returns false when the control cannot take the focus, and then the next
          // view is tried.
          if (control != null && control.setFocus()) {
            return;
          }
        }
      }
    };
  }

  /** Shows the perspective. */
  @NotNull
  public Trigger b(@NotNull String name) {
    // "review" gives "Review Perspective"; the name must not be empty.
    return new Trigger(Character.toUpperCase(name.charAt(0)) + name.substring(1) + " Perspective") {
      @Override
      protected void refreshState() {
        setSelected(perspective.equals(name));
      }

      @Override
      protected void perform() {
        // Stored before the handler runs, so a refresh from inside the handler already sees the
        // new perspective.
        perspective = name;
        perspectives.accept(name);
      }
    };
  }

  /** Switches between the main and the review perspective. */
  @NotNull
  public Trigger b() {
    return new Trigger("Switch Perspective") {
      @Override
      protected void perform() {
        // Any perspective other than "main" switches back to "main".
        perspective = perspective.equals("main") ? "review" : "main";
        perspectives.accept(perspective);
      }
    };
  }

  @Nullable
  private Control control(@NotNull String view) {
    final Supplier<Control> supplier = views.get(view);
    final Control control = supplier != null ? supplier.get() : null;
    // Only a live, visible control counts. Otherwise the view's item is disabled and Focus Next
    // View skips it.
    return control != null && !control.isDisposed() && control.isVisible() ? control : null;
  }
}
