package norterex;

import org.jetbrains.annotations.NotNull;

/** The labels of the standard buttons of prompts. */
public final class DialogKeys {
  private DialogKeys() {
  }

  // the button that closes a prompt that offers "Don't show again"
  public static @NotNull String dontShowAgain() {
    return Messages.get("Close");
  }
}
