/*
 * Adapts a CommitMessageEditor to the checking-editor base class. The wrapped editor's control
 * serves as this editor's control, and each modification of the message runs onChanged. Validity
 * decides whether the inherited control and the message editor are enabled.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CheckingCommitEditor extends BaseCheckingEditor {
   private final CommitMessageEditor messageEditor;

   public CheckingCommitEditor( @Nullable String title,  @NotNull CommitMessageEditor ctrl,  @NotNull Composite parent) {
      super(title, parent);
      this.messageEditor = ctrl;
      messageEditor.addModifyListener(this::onChanged);
   }

   @Override
   public @NotNull Control getControl() {
      return messageEditor.getControl();
   }

   @Override
   public boolean isEditable() {
      return true;
   }

   @Override
   protected void updateEnabled() {
      boolean enabled = isValid();
      // The inherited control may be absent, so it is only updated when set; the message editor is
      // updated in either case.
      if (control != null) {
         control.setEnabled(enabled);
      }
      messageEditor.setEnabledState(enabled);
   }
}
