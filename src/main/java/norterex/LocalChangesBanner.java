/*
 * A banner that reads the working-tree counts from each repository state and shows itself only
 * while there are local changes and it is allowed to be visible. It offers the show-local-files
 * action as a button, which initButton must create before the banner is measured or laid out.
 */
package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class LocalChangesBanner extends BannerBase {
   private static final Logger2 LOG = LogFactory.getLogger("norterex.std.graph.localChangesBanner");
   private StyledText text;
   private Button button;
   private boolean hasLocalChanges;

   @Override
   protected void createContent(@NotNull Composite composite) {
      Styles.apply("banner", composite);
      this.text = this.createText();
      this.text.setText("There are local changes.");
   }

   @Override
   protected boolean shouldShow(boolean visible) {
      // Both conditions must hold; local changes alone do not show the banner.
      return this.hasLocalChanges && visible;
   }

   @Override
   protected Point computeContentSize() {
      Point textSize = this.measureText(this.text, true);
      Point buttonSize = this.measureButton(this.button);
      // Width comes from the button alone and height is the taller of the text and the button;
      // e.g. text 20 high and a button 28 high give height 28.
      return new Point(buttonSize.x, Math.max(textSize.y, buttonSize.y));
   }

   @Override
   protected void layoutContent() {
      this.button.setVisible(true);
      this.placeButton(this.button);
      this.placeText(this.text, true);
   }

   public void initButton(ActionSet actions) {
      this.button = this.createButton(actions.get(ActionIds.SHOW_LOCAL_FILES));
   }

   public void onStateChanged(@NotNull RepositoryState state) {
      // A missing repository or missing working-tree counts read as no changes.
      boolean hasChanges = false;
      if (state.getRepo() != null) {
         Counts counts = state.getWorkingTree();
         if (counts != null) {
            hasChanges = counts.hasChanges();
         }
      }

      // Visibility is recomputed only when the flag flips, not on every state.
      if (hasChanges != this.hasLocalChanges) {
         this.hasLocalChanges = hasChanges;
         this.updateVisibility();
      }
   }
}
