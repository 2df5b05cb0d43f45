/*
 * Pairs a token kind with its text for TextWrapper's tokenizer. toString gives a readable form and
 * throws for a null type.
 */
package norterex;

class Token {
  final TokenType type;
  final String text;

  public Token(final TokenType type, final String text) {
    this.type = type;
    this.text = text;
  }

  @Override
  public String toString() {
    if (type == TokenType.bullet) {
      return "bullet: '" + text + "'";
    } else if (type == TokenType.emptyLine) {
      return "empty line";
    } else if (type == TokenType.indent) {
      return "indent: '" + text + "'";
    } else if (type == TokenType.word) {
      return "word: '" + text + "'";
    } else {
      throw new UncheckedException();
    }
  }
}
