package norterex;

import java.net.URI;

import org.jetbrains.annotations.NotNull;

/** Parses the URLs of the settings. */
public final class UrlParser {
  private UrlParser() {
  }

  @NotNull
  public static URI parse(@NotNull String url) {
    // Surrounding whitespace is ignored. Invalid syntax throws IllegalArgumentException.
    return URI.create(url.trim());
  }
}
