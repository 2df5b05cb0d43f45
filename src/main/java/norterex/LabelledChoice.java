package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labelled list to pick one item from, each shown by its label; the first item is picked at the start. */
public class LabelledChoice<T> {
  private final Composite panel;
  private final org.eclipse.swt.widgets.List list;
  private final List<T> items = new ArrayList<>();
  /**
   * Read when an event arrives, so a listener set later still gets the events.
   */
  private @Nullable Runnable changeListener;

  protected LabelledChoice(@NotNull String label, @NotNull Composite parent) {
    this(new ReviewerListModel(label, parent));
  }

  protected LabelledChoice(@NotNull ReviewerListModel model) {
    panel = model.panel;
    list = model.list;
    list.addListener(SWT.Selection, e -> {
      if (changeListener != null) {
        changeListener.run();
      }
    });
  }

  public void setItems(@NotNull List<T> values) {
    // Items and rows are replaced together, so widget row i always shows items.get(i).
    items.clear();
    items.addAll(values);
    list.removeAll();
    for (T item : items) {
      list.add(getLabel(item));
    }
    if (!items.isEmpty()) {
      // select does not send SWT.Selection, so the change listener is not told of this first pick.
      list.select(0);
    }
  }

  public void setChangeListener(@Nullable Runnable listener) {
    this.changeListener = listener;
  }

  public @NotNull Control getControl() {
    return panel;
  }

  // the list widget itself, e.g. to enable it with a check box
  public @NotNull Control getWidget() {
    return list;
  }

  public @Nullable T getSelectedItem() {
    return getSelection();
  }

  // the picked item, null when the list is empty
  public @Nullable T getSelection() {
    final int index = list.getSelectionIndex();
    // The range check also turns -1, meaning no selection, into null.
    return index >= 0 && index < items.size() ? items.get(index) : null;
  }

  // the text an item is shown with
  protected @NotNull String getLabel(@NotNull Object item) {
    // Within this class getLabel only receives elements of items, so the cast holds.
    @SuppressWarnings("unchecked") final T value = (T) item;
    return describeReviewer(value);
  }

  protected @NotNull String describeReviewer(@NotNull T value) {
    return String.valueOf(value);
  }
}
