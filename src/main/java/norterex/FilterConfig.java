package norterex;

import org.jetbrains.annotations.Nullable;

/** The state of a filter field that outlives its widget: the last filter text and case sensitivity. */
final class FilterConfig {
  @Nullable private String text;
  /**
   * Both start off: text is null, meaning no filter, and case sensitivity is false.
   */
  private boolean caseSensitive;

  @Nullable
  String getText() {
    return text;
  }

  void setText(@Nullable String text) {
    this.text = text;
  }

  boolean isCaseSensitive() {
    return caseSensitive;
  }

  void setCaseSensitive(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
  }
}
