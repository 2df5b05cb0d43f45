package norterex;

import org.jetbrains.annotations.NotNull;

/** Texts of the commit message panels. */
public final class Texts {
  private Texts() {
  }

  public static @NotNull String get(@NotNull String text) {
    return Messages.get(text);
  }

  /** The help label beside the choices; its tool tip explains them. */
  public static @NotNull String getChoicesLabel() {
    // Fixed text, not looked up in Messages.
    return "(?)";
  }
}
