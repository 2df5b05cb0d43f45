package norterex;

import org.jetbrains.annotations.NotNull;

/** How a confirmation dialog looks besides its texts: the label of its cancel button. */
public final class DialogOptions {
  private final String cancelText;

  private DialogOptions(@NotNull String cancelText) {
    this.cancelText = cancelText;
  }

  public static @NotNull DialogOptions defaults() {
    // The cancel label is plain text here and is not looked up through Messages.
    return new DialogOptions("Cancel");
  }

  public @NotNull String getCancelText() {
    return cancelText;
  }
}
