/*
 * Token kinds that TextWrapper's tokenizer emits and wrap handles.
 */
package norterex;

enum TokenType {
  bullet,
  emptyLine,
  indent,
  word,
}
