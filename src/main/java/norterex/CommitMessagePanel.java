/*
 * Builds and drives the commit message area. buildControl creates the message editor, wraps it in
 * a CheckingCommitEditor and collects the subclass's choices. It then lays out the title label, a
 * help label with a tooltip, and either one choice button or a Select menu above the editor. A
 * createControl method must run before the other methods, since they use the editor fields it
 * sets. messageEdited turns on at the first change and selects which validation error is reported.
 * dirty marks a programmatic change not yet followed by a caret move, and it is passed to
 * insertText.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Panel with a commit message editor and commit message choices.
 */
public abstract class CommitMessagePanel {
   private final CommitContext context;
   private final Callback settings;

   private CommitMessageEditor messageEditor;
   private CheckingCommitEditor checkingEditor;
   private Button choiceButton;
   /**
    * Holds the entries returned by collectChoices. Null entries become menu separators and are
    * skipped by refreshChoices.
    */
   private List choices;

   private boolean messageEdited;
   private boolean dirty;

   protected abstract boolean isCommitEnabled();

   protected abstract List collectChoices( CommitMessagePanel panel, List selectors);

   protected CommitMessagePanel( @NotNull CommitContext context,  @NotNull Callback settings) {
      this.context = context;
      this.settings = settings;
   }

   /**
    * Has three outcomes: null when a message exists, an explanatory text once the user has edited,
    * and an empty string before any edit.
    */
   public @Nullable String getValidationError() {
      if (getMessage() != null) {
         return null;
      } else if (messageEdited) {
         return "Enter a commit message describing (the reason for) the commit.";
      } else {
         return "";
      }
   }

   public final @NotNull Control createControl( @NotNull CheckingRegistry registry,  @NotNull Composite composite) {
      return createControlWithValidation(null, registry, composite);
   }

   public final @NotNull Control createControlWithValidation( @Nullable Supplier supplier,  @NotNull CheckingRegistry registry,  @NotNull Composite composite) {
      Control ctrl = buildControl(supplier, false, composite);
      registry.registerCheckingEditor(checkingEditor, message -> {
         String error = getValidationError();
         if (error != null) {
            // An empty error, meaning the user has not edited yet, still fails validation but
            // without a message text.
            if (StringUtil.isEmpty(error)) {
               throw new ValidationException();
            }
            throw new ValidationException(error);
         }
      });
      return ctrl;
   }

   public final @NotNull Control createControlWithListener( @NotNull CheckingRegistry registry,  @NotNull CheckListener listener,  @NotNull Composite composite) {
      Control ctrl = buildControl(null, false, composite);
      registry.registerCheckingEditor(checkingEditor, listener);
      return ctrl;
   }

   public final @NotNull Control createControlWithSupplier( @NotNull Supplier supplier,  @NotNull Composite composite) {
      return buildControl(supplier, true, composite);
   }


   /**
    * Requires a built control. The choice button is added only if at least one choice exists.
    */
   public final void layoutWith( @NotNull LayoutHost host) {
      checkingEditor.attachLayout(host);
      if (choiceButton != null) {
         host.add(choiceButton);
      }
   }

   public final void addChangeListener( @NotNull EditorChangeListener changeListener) {
      checkingEditor.addChangeListener(message -> {
         // messageEdited is set before forwarding, so a listener calling getValidationError
         // already gets the edited-state error text.
         messageEdited = true;
         changeListener.editorChanged(message);
      });
   }

   public final void addChangeListener( @NotNull Runnable changeListener) {
      addChangeListener(message -> changeListener.run());
   }

   // the repository whose commit message history rememberMessage adds to (ActionItemFactory.createMenu)
   @Nullable HeadInfo root;

   /**
    * Does nothing unless root is set and the message is non-empty.
    */
   public void rememberMessage() {
      final String message = getMessage();
      if (root != null && message != null) {
         com.miratra.norterex.AppContext.getInstance().getCommitHistory().addEntry(root, message);
      }
   }

   public final void setCommitEnabled(boolean enabled) {
      if (choiceButton != null) {
         choiceButton.setEnabled(enabled);
      }
      checkingEditor.setEditable(enabled);
   }

   /**
    * Empty text is reported as null, which getValidationError treats as no message.
    */
   public @Nullable String getMessage() {
      return StringUtil.nullIfEmpty(messageEditor.getMessage());
   }

   public void setMessage(@Nullable String message) {
      messageEditor.setMessage(message);
      // Marks the change as programmatic until the next caret move, which the listener from
      // attachEditor uses to reset dirty.
      dirty = true;
   }

   public final void replaceMessage( @NotNull String message) {
      setMessage(message);
      clearEditor();
   }

   protected void setMessageIndex(int index) {
      messageEditor.moveCaretToLineEnd(index);
      dirty = true;
   }

   protected @NotNull String getDefaultTitle() {
      return "Commit Message";
   }

   protected void attachEditor(CommitMessageEditor message) {
      // Any caret move clears dirty, so a history message inserted afterwards is passed
      // dirty=false.
      message.addCaretMovedListener(() -> dirty = false);
   }

   public final void clearEditor() {
      messageEditor.focusEditor();
   }

   public void addEditListener(Runnable listener) {
      messageEditor.addKeyDownListener(listener);
   }

   public void setHistoryMessage(String message) {
      // insertText receives dirty, so its behaviour depends on whether a programmatic set is still
      // unfollowed by a caret move.
      messageEditor.insertText(message, dirty);
   }

   public void refreshChoices() {
      if (choices != null) {
         for (CommitMessageChoice choice : (List<CommitMessageChoice>) choices) {
            if (choice == null) {
               continue;
            }
            choice.refresh();
         }
      }
   }

   private Control buildControl(@Nullable Supplier supplier, boolean extraRow,  @NotNull Composite composite) {
      Composite panel = Widgets.createPanel(composite);

      messageEditor = new CommitMessageEditor(true, new Point(300, 75), context, settings, panel);
      checkingEditor = new CheckingCommitEditor(getDefaultTitle(), messageEditor, panel);
      attachEditor(messageEditor);
      if (supplier != null) {
         messageEditor.setKnownFilesSupplier(supplier);
      }

      List choiceList = new ArrayList();
      // collectChoices fills choiceList with strings, which are used only for the help label's
      // visibility and tooltip.
      choices = collectChoices(this, choiceList);

      // One choice becomes a plain button and several become a Select menu; with no choices,
      // choiceButton stays null.
      if (choices.size() == 1) {
         choiceButton = ButtonFactory.createButton((UiAction) choices.get(0), panel);
      } else if (choices.size() > 1) {
         ChoiceMenu choiceMenu = new ChoiceMenu("Select");

         choiceMenu.setPopulator(menu -> {
            for (CommitMessageChoice choice : (List<CommitMessageChoice>) choices) {
               if (choice == null) {
                  menu.addSeparator();
               } else {
                  menu.addItem(choice);
               }
            }
         });
         choiceButton = choiceMenu.create(panel);
      }

      Label helpLabel = Widgets.createLabel(Texts.getChoicesLabel(), panel);
      helpLabel.setVisible(choiceList.size() > 0);

      StringBuilder tooltip = new StringBuilder();
      for (String item : (List<String>) choiceList) {
         tooltip.append(item);
         tooltip.append("\n");
      }
      // trim removes the final newline appended by the loop.
      helpLabel.setToolTipText(tooltip.toString().trim());

      GridBuilder builder = GridBuilder.create(panel);
      builder.beginRow();
      builder.setWidth(100);
      builder.beginRow();
      builder.addSpacer();
      builder.beginRow();
      // When extraRow is set, an extra endRow is issued before the label row is chosen.
      if (extraRow) {
         builder.endRow();
      }
      int row = builder.currentRow();
      // The title label goes in column 0, the help label in column 2 and the button in column 4 of
      // one row. The editor then spans all five columns of the next row.
      builder.place(checkingEditor.getLabelControl(), row, 0, 1, 1, Alignment.END, Alignment.FILL);
      builder.place(helpLabel, row, 2, 1, 1, Alignment.CENTER, Alignment.FILL);
      if (choiceButton != null) {
         builder.place(choiceButton, row, 4, 1, 1, Alignment.CENTER, Alignment.FILL);
      }
      builder.endRow();
      builder.place(checkingEditor.getControl(), builder.currentRow(), 0, 1, 5);

      return panel;
   }
}
