package norterex;

import org.jetbrains.annotations.NotNull;

/** The URL a hosted repository is cloned from. */
public final class CloneUrl {
  @NotNull private final String url;

  private CloneUrl(@NotNull String url) {
    this.url = url;
  }

  @NotNull
  public static CloneUrl parse(@NotNull String url) {
    // Only surrounding whitespace is removed. Nothing is checked, so any string parses.
    return new CloneUrl(url.trim());
  }

  @Override
  public String toString() {
    return url;
  }
}
