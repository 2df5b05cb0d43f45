/*
 * Connects a filter field to a callback. Each text change first tells the subclass whether a
 * filter is active, then passes the text to the optional callback, with null when the field is
 * empty. The clear trigger empties the field.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Follows a filter field: tells each change of its text and offers the action that clears it. */
abstract class FilterController {
  private final FilterField field;
  @Nullable private final FilterCallback callback;
  @NotNull private FilterConfig config = new FilterConfig();
  private final Trigger clearTrigger;

  protected FilterController(@NotNull FilterField field, @Nullable FilterCallback callback) {
    this.field = field;
    this.callback = callback;
    this.clearTrigger = new Trigger() {
      @Override
      protected void perform() {
        clear();
      }
    };
    clearTrigger.setImage(ImageLoader.getImage(ImageKind.CLEAR, 70));
    clearTrigger.setToolTip("Clear the filter.");
    field.setChangeListener(() -> {
      // Once the subclass reports itself disposed, changes are ignored, so neither onFilterChanged
      // nor the callback runs.
      if (isDisposed()) {
        return;
      }
      final String filterText = getFilterText();
      onFilterChanged(filterText != null);
      if (callback != null) {
        callback.filterChanged(filterText);
      }
    });
  }

  public abstract void onFilterChanged(boolean active);

  public abstract boolean isDisposed();

  /**
   * Binding loads the config's remembered text into the field, which fires the change listener
   * through SWT's Modify event, and keeps the config's text current after that.
   */
  void setConfig(@NotNull FilterConfig config) {
    this.config = config;
    field.bind(config);
  }

  @NotNull
  Trigger getTrigger() {
    return clearTrigger;
  }

  @Nullable
  String getFilterText() {
    return field.getText();
  }

  boolean isCaseSensitive() {
    return config.isCaseSensitive();
  }

  void clear() {
    field.clear();
  }
}
