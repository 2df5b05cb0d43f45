/*
 * Splits the input into lines, turns tab runs into single spaces and reduces each line to tokens;
 * wrap then rebuilds the text greedily from those tokens. A line without a bullet and not blank
 * flows into the preceding line and loses its indentation. Continuation lines of a bullet are
 * indented to the width of its prefix.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Rewraps text to a maximum line width, keeping bullet prefixes and empty lines.
public final class TextWrapper {
  /**
   * Used with matches(), so only lines that are empty or all spaces count as blank.
   */
  private final static Pattern blankLinePattern = Pattern.compile(" *");
  /**
   * For "  - item" the prefix is "  - ", including the spaces on both sides of the dash.
   */
  private final static Pattern bulletPattern = Pattern.compile("^ *[-*] +");
  private final static Pattern indentPattern = Pattern.compile("^ +");
  private final static Pattern wordPattern = Pattern.compile("[^ ]+");

  private final int width;

  public TextWrapper(final int width) {
    this.width = width;
  }

  public String wrap(final String text) {
    final List<Token> tokens = tokenize(text);

    final StringBuilder newText = new StringBuilder();
    int lastLineStart = 0;
    int nextLineIndent = 0;
    for (final Token token : tokens) {
      final int lastLineLength = newText.length() - lastLineStart;

      if (token.type == TokenType.bullet) {
        if (lastLineLength > 0) {
          newText.append("\n");
        }

        lastLineStart = newText.length();

        newText.append(token.text);

        // Wrapped lines under this bullet get that many spaces, for example 2 for "- ".
        nextLineIndent = token.text.length();
      } else if (token.type == TokenType.indent) {
        // ignore
      } else if (token.type == TokenType.emptyLine) {
        if (lastLineLength > 0) {
          newText.append("\n");
        }

        newText.append("\n");

        lastLineStart = newText.length();

        nextLineIndent = 0;
      } else if (token.type == TokenType.word) {
        if (lastLineLength == 0) {
          // A word that starts a fresh line, such as after an empty line, ends any bullet
          // indentation.
          nextLineIndent = 0;
        }

        // No separator is added when the line already ends with a space, as it does right after a
        // bullet prefix.
        final boolean separator = lastLineLength > 0 && newText.charAt(newText.length() - 1) != ' ';
        // With width 10, "hello" plus "world" needs 5 + 5 + 1 = 11 and wraps, while "hello" plus
        // "abc" needs 9 and stays on the line.
        if (lastLineLength + token.text.length() + (separator
                                                    ? 1
                                                    : 0) > width) {
          // A word longer than the width on an empty line is placed there anyway, without a blank
          // line before it.
          if (newText.length() > lastLineStart) {
            newText.append("\n");
            lastLineStart = newText.length();
          }

          for (int i = 0; i < nextLineIndent; i++) {
            newText.append(' ');
          }
        } else {
          if (separator) {
            newText.append(' ');
          }
        }

        newText.append(token.text);
      } else {
        throw new UncheckedException("unexpected token");
      }
    }

    final boolean hasEmptyLine = Iterables.count(tokens, token -> {
      return token.type == TokenType.emptyLine;
    }) > 0;
    if (hasEmptyLine) {
      // Trim all trailing empty lines but one.
      final int trailingNewLines = StringUtil.countTrailing(newText, '\n');
      // Keeps exactly one trailing newline when any are present, so "a\n\n\n" becomes "a\n". This
      // runs only if the input held an empty line.
      if (trailingNewLines > 0) {
        newText.setLength(newText.length() - trailingNewLines + 1);
      }
    }

    return newText.toString();
  }

  private List tokenize(final String text) {
    final List tokens = new ArrayList();
    final List<String> lines = StringUtil.split(text, "\n", false);
    for (final String line : lines) {
      final String safeLine = line.replaceAll("\t+", " ");
      tokenizeLine(safeLine, tokens);
    }
    return tokens;
  }

  /**
   * Bullets are tested before plain indentation, so an indented bullet keeps its leading spaces in
   * the prefix.
   */
  private void tokenizeLine(String line, final List tokens) {
    if (blankLinePattern.matcher(line).matches()) {
      tokens.add(new Token(TokenType.emptyLine, ""));
      return;
    }

    final Matcher bulletMatcher = bulletPattern.matcher(line);
    if (bulletMatcher.find()) {
      final String prefix = bulletMatcher.group();
      tokens.add(new Token(TokenType.bullet, prefix));

      line = line.substring(prefix.length());
    } else {
      final Matcher indentMatcher = indentPattern.matcher(line);
      if (indentMatcher.find()) {
        final String prefix = indentMatcher.group();
        tokens.add(new Token(TokenType.indent, prefix));

        line = line.substring(prefix.length());
      }
    }

    final Matcher wordMatcher = wordPattern.matcher(line);
    while (wordMatcher.find()) {
      final String word = wordMatcher.group();
      tokens.add(new Token(TokenType.word, word));
    }
  }
}
