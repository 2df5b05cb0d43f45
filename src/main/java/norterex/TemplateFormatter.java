package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Puts a commit message into a template: at "${message}", else above the template text; template lines starting
 * with '#' are dropped, as "git commit" drops comment lines.
 */
public final class TemplateFormatter {
  private TemplateFormatter() {
  }

  public static @NotNull String apply(@NotNull TemplatePart template, @NotNull String message) {
    final String content = template.getContent();
    // No template: the message comes back untouched, not even trimmed.
    if (content == null) {
      return message;
    }
    final StringBuilder text = new StringBuilder();
    for (String line : content.split("\n", -1)) {
      if (!line.startsWith("#")) {
        text.append(line).append('\n');
      }
    }
    final String body = text.toString().trim();
    if (body.contains("${message}")) {
      // Every occurrence is replaced, e.g. "Fix: ${message}\n# hint" with " login " gives "Fix:
      // login\n".
      return body.replace("${message}", message.trim()) + "\n";
    }
    // Only comment or blank lines: the message comes back as given.
    return body.isEmpty() ? message : message.trim() + "\n\n" + body + "\n";
  }
}
