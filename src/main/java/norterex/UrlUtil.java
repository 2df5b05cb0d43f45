/*
 * Tells whether a text looks like a repository URL, either with a scheme of two or more characters
 * or in scp-like user@host:path form.
 */
package norterex;

import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public final class UrlUtil {
  // scheme://..., or scp-like user@host:path
  private static final Pattern URL = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]+://.+|[\\w.-]+@[\\w.-]+:.+)$");

  private UrlUtil() {
  }

  public static boolean isUrl(@Nullable String text) {
    return text != null && URL.matcher(text).matches();
  }
}
