/*
 * Base for actions that fill the commit message panel from some source. Running the action hands
 * the choice itself, as a Consumer, to apply. Each string accepted is inserted as the panel's
 * history message, and the editor is then focused.
 */
package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract base class of the commit message choices offered by the commit message panel.
 */
public abstract class CommitMessageChoice extends UiAction implements Consumer {
   private final CommitMessagePanel context;

   protected abstract void apply( @NotNull Consumer consumer);

   protected abstract void refresh();

   protected CommitMessageChoice( @NotNull String string,  @NotNull CommitMessagePanel editor) {
      this.context = editor;
      setTitle(string);
      initialize();
   }

   @Override
   protected final boolean isEnabled() {
      // The choice is enabled only while the base action is enabled and the panel also allows
      // committing.
      return super.isEnabled() && context.isCommitEnabled();
   }

   @Override
   protected final void execute() {
      apply(this);
   }

   public final void applyMessage( @NotNull String message) {
      context.setHistoryMessage(message);
      context.clearEditor();
   }

   @Override
   public void accept( @NotNull Object message) {
      // Subclasses must pass Strings here; any other object fails the cast with
      // ClassCastException.
      this.applyMessage((String) message);
   }
}
