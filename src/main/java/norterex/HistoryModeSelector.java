/*
 * Switches a history view between modes through a bar of tool items, one item per mode, each tied
 * to its own control. Selecting an item reports the matching mode to a status model. isModeEnabled
 * works the other way: it selects the item for a mode and tells whether the selection changed. The
 * stashes and reflog modes are only allowed when the matching constructor flag is set.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolItem;

final class HistoryModeSelector {
   private final ItemBar bar;
   private final boolean hasStashes;
   private final boolean hasReflog;
   /**
    * Each item stays null until its setter runs.
    */
   private ToolItem historyItem;
   private ToolItem refsItem;
   private ToolItem stashesItem;
   private ToolItem reflogItem;

   public HistoryModeSelector(Composite composite, boolean hasStashes, boolean hasReflog) {
      this.bar = new ItemBar(composite);
      this.hasStashes = hasStashes;
      this.hasReflog = hasReflog;
   }

   public Composite getComposite() {
      return this.bar;
   }

   public void setHistoryControl(Control control) {
      this.historyItem = this.bar.addItem("My History", control, null, null);
   }

   public void setRefsControl(Control control, ActionHandler handler) {
      this.refsItem = this.bar.addItem("All Branches + Tags", control, null, handler);
   }

   public void setStashesControl(Control control) {
      this.stashesItem = this.bar.addItem("Stashes", control, null, null);
   }

   public void setReflogControl(Control control) {
      this.reflogItem = this.bar.addItem("Reflog", control, null, null);
   }

   public void setSelectionListener(StatusModel statusModel) {
      this.bar.onSelectionChanged(() -> {
         ToolItem item = this.bar.getSelectedItem();
         ViewMode history;
         if (item == this.historyItem) {
            history = ViewMode.history;
         } else if (item == this.refsItem) {
            history = ViewMode.refs;
         } else if (item == this.stashesItem) {
            // A stashes item selected while the flag is false fails the state check instead of
            // reporting a mode.
            Preconditions.checkState(this.hasStashes);
            history = ViewMode.stashes;
         } else if (item == this.reflogItem) {
            Preconditions.checkState(this.hasReflog);
            history = ViewMode.reflog;
         } else {
            // A selection that matches none of the four items falls back to wt.
            history = ViewMode.wt;
         }

         // The second argument is always null from here.
         statusModel.setMode(history, null);
      });
   }

   public boolean isModeEnabled(ViewMode mode) {
      if (mode == ViewMode.wt) {
         // wt has no item of its own, so it is never selected and always reports false.
         return false;
      } else if (mode == ViewMode.history) {
         return this.select(this.historyItem);
      } else if (mode == ViewMode.refs) {
         return this.select(this.refsItem);
      } else if (mode == ViewMode.stashes) {
         Preconditions.checkState(this.hasStashes);
         return this.select(this.stashesItem);
      } else if (mode == ViewMode.reflog) {
         Preconditions.checkState(this.hasReflog);
         return this.select(this.reflogItem);
      } else {
         // Any other mode value is rejected.
         throw new UncheckedException();
      }
   }

   /**
    * True only when the selection actually moved; e.g. asking for history while its item is
    * already selected returns false and leaves the bar as it was.
    */
   private boolean select(ToolItem item) {
      if (this.bar.getSelectedItem() == item) {
         return false;
      } else {
         this.bar.setSelectedItem(item);
         return true;
      }
   }
}
