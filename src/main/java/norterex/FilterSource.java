package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** The filter fields of a repository window's views, by the view they filter. */
public final class FilterSource {
  /**
   * Keyed by Object so setText takes any target. Register stores only ViewMode keys, so other
   * targets find no bar.
   */
  private final Map<Object, FilterBar> bars = new HashMap<>();

  public void register(@NotNull ViewMode target, @NotNull FilterBar bar) {
    // A second bar for the same target replaces the first.
    bars.put(target, bar);
  }

  // shows the target's filter field with the text; nothing happens for a view without one
  public void setText(@NotNull Object target, @NotNull String text) {
    final FilterBar bar = bars.get(target);
    if (bar == null || bar.filterInput.isDisposed()) {
      return;
    }
    bar.showFilter();
    ((Text) bar.filterInput).setText(text);
  }
}
