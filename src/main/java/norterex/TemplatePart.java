package norterex;

import org.jetbrains.annotations.Nullable;

/** The text of a commit message template for some commits; null content: no template text. */
public final class TemplatePart {
  private final @Nullable String content;

  /**
   * Null means no template; apply then returns the message as is.
   */
  public TemplatePart(@Nullable String content) {
    this.content = content;
  }

  public @Nullable String getContent() {
    return content;
  }
}
