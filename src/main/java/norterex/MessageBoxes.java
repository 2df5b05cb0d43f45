package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Ready-made message dialogs; callable from any thread. */
public final class MessageBoxes {

  private MessageBoxes() {
  }

  public static void showError(@NotNull String key, @NotNull String title, @NotNull String message, @Nullable String details, boolean okDefault, @NotNull Callback parent) {
    // With no cancel button, OK is the default button whatever okDefault says.
    Dialogs.show(() -> new MessageDialog(SWT.ICON_ERROR, key, title, message, details, "OK", null, okDefault, parent));
  }

  public static void showWarning(@NotNull String key, @NotNull String title, @NotNull String message, @Nullable String details, boolean okDefault, @NotNull Callback parent) {
    Dialogs.show(() -> new MessageDialog(SWT.ICON_WARNING, key, title, message, details, "OK", null, okDefault, parent));
  }

  /**
   * Shows the notice unless it was shown before: the flag storeKey in store remembers it (the key
   * names the dialog for its position).
   */
  public static void showOnce(@NotNull NotificationKind kind, @NotNull String key, @NotNull String title, @NotNull String message, @Nullable String details,
                              @NotNull SettingsStore store, @NotNull String storeKey, @NotNull Callback parent) {
    // Once the flag is set the notice never shows again, for as long as the store keeps it.
    if (store.getBoolean(storeKey, false)) {
      return;
    }
    // The flag is set before the dialog opens, so a second call made while the first notice is
    // still open returns at once.
    store.setBoolean(storeKey, true);
    Dialogs.show(() -> new MessageDialog(kind, key, title, message, details, "OK", null, true, parent));
  }

  /** Asks a question with the given OK text and "Cancel"; true when the user chose OK. */
  public static boolean ask(@NotNull String key, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull String okText, boolean okDefault, @NotNull Callback parent) {
    // okDefault decides whether OK or "Cancel" is the default button.
    return Dialogs.show(() -> new MessageDialog(SWT.ICON_QUESTION, key, title, message, details, okText, "Cancel", okDefault, parent));
  }
}
