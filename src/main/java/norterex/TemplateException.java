package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit message template that can't be read. */
public class TemplateException extends Exception {
  /**
   * Both message and cause are required.
   */
  public TemplateException(@NotNull String message, @NotNull Throwable cause) {
    super(message, cause);
  }
}
