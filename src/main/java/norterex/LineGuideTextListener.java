/*
 * Recomputes the line guides after every text modification and every full text replacement.
 * Nothing is done while a change is still pending.
 */
package norterex;

import org.eclipse.swt.custom.TextChangeListener;
import org.eclipse.swt.custom.TextChangedEvent;
import org.eclipse.swt.custom.TextChangingEvent;

class LineGuideTextListener implements TextChangeListener {
   @Override
   public void textChanging(TextChangingEvent event) {
   }

   @Override
   public void textChanged(TextChangedEvent event) {
      guides.updateGuides();
   }

   @Override
   public void textSet(TextChangedEvent event) {
      guides.updateGuides();
   }

   LineGuideTextListener(CommitMessageLineGuides lineGuides) {
      this.guides = lineGuides;
   }

   final CommitMessageLineGuides guides;
}
