package norterex;

import org.jetbrains.annotations.NotNull;

/** A warning or question with a confirm button; open(task) shows it and runs task once confirmed (UI thread). */
public final class ConfirmationDialog extends ConfirmDialog {
  public ConfirmationDialog(@NotNull NotificationKind kind, @NotNull String key, @NotNull String header, @NotNull String title,
                            @NotNull String message, @NotNull String button, @NotNull DialogOptions options, boolean modal,
                            @NotNull Callback callback) {
    // The given button text is the yes button; the no button takes the options' cancel text.
    super(kind, key, header, title, message, button, options.getCancelText(), modal, callback);
  }

  public void open(@NotNull UiTask task) {
    // Only onConfirm is overridden, so task runs only when the user answers yes.
    setHandler(new DialogHandler() {
      @Override
      protected void onConfirm() {
        task.run();
      }
    });
  }
}
