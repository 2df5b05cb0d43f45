/*
 * Wraps a header-less table in a container control and keeps a copy of its visible items, so
 * change listeners run only when a selection or content event finds a visible list that really
 * differs. setItems and clear also record the visible list themselves.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ListPanel<T> {
   /**
    * Runnables run in the order they were added; one added twice runs twice per change.
    */
   private final List listeners = new ArrayList();
   private final TableView table;
   private final Control control;
   /**
    * Null until the first notify, clear or setItems.
    */
   private List lastItems;

   public ListPanel(TableModel model, Composite composite) {
      TableContainer factory = TableContainer.create(composite);
      this.table = new TableView(false, factory.getBody());
      this.table.setShowHeader(false);
      this.table.setStyle(new DefaultRowStyle());
      this.table.setModel(model);
      this.table.setColumnWidth(1, 100);
      Styles.apply("gray", this.table.getControl());
      this.control = factory.getControl();
      this.table.addSelectionListener(() -> this.notifyIfChanged());
      this.table.addContentListener(() -> this.notifyIfChanged());
   }

   public Control getControl() {
      return this.control;
   }

   public TableView getTable() {
      return this.table;
   }

   public void setFilter(@NotNull Trigger trigger) {
      this.table.setTrigger(trigger);
   }

   public void setAction(@NotNull ActionHandler handler) {
      this.table.setActionHandler(handler);
   }

   public void dispose() {
      this.control.dispose();
   }

   public void addChangeListener(Runnable runnable) {
      this.listeners.add(runnable);
   }

   public List<T> getItems() {
      return this.table.getItems();
   }

   public List<T> getVisibleItems() {
      return this.table.getVisibleItems();
   }

   public void clear() {
      this.table.setItems(Collections.emptyList());
      this.lastItems = Collections.emptyList();
   }

   public void setItems(List list, Set set) {
      // Recorded before the update: true when nothing is selected or the first row is, and passed
      // to restoreSelection when update returns false.
      boolean empty = this.table.getSelectionCount() == 0 || this.table.isFirstRowSelected();
      if (!this.table.update(list, false, false, set)) {
         this.table.restoreSelection(set, empty);
      }

      // Stored after the update, so a later event that sees the same visible items does not
      // notify.
      this.lastItems = this.table.getVisibleItems();
   }

   public int getCount() {
      return this.table.getRowCount();
   }

   public void refresh() {
      this.table.refreshRows();
      this.table.redraw();
   }

   public void setInput(@Nullable Object o) {
      this.table.setInput(o);
   }

   public void reset() {
      this.table.reset();
   }

   private void notifyIfChanged() {
      List list = this.table.getVisibleItems();
      // Objects.equals compares the lists element by element, so a new list with the same items in
      // the same order counts as unchanged, while the null held at first differs from any list.
      if (!Objects.equals(list, this.lastItems)) {
         this.lastItems = list;

         for(Runnable runnable : (List<Runnable>) this.listeners) {
            runnable.run();
         }
      }
   }
}
