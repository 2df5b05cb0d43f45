/*
 * Collects the named arguments of one GraphQL field in insertion order and renders them as name:
 * value pairs separated by commas, without surrounding parentheses. Values are written according
 * to their type: nested builders in braces, collections in brackets, strings as JSON-escaped
 * quoted text, Literal wrappers as bare words for enum constants, and anything else through its
 * string form. child registers the nested builder before returning it, so arguments added to it
 * later still appear in the output.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONValue;

/** The arguments of one query field, written in GraphQL syntax: name: value, ... */
public final class ArgumentsBuilder {
  private final Map<String, Object> values = new LinkedHashMap<>();

  public ArgumentsBuilder put(@NotNull String name, @Nullable Object value) {
    // Putting a name again replaces its value but keeps its first position, since LinkedHashMap
    // keeps insertion order.
    values.put(name, value);
    return this;
  }

  public ArgumentsBuilder add(@NotNull String name, @Nullable Object value) {
    return put(name, value);
  }

  // an enum value, written without quotes
  public ArgumentsBuilder addEnum(@NotNull String name, @NotNull String value) {
    return put(name, new Literal(value));
  }

  public ArgumentsBuilder putLiteral(@NotNull String name, @NotNull String value) {
    return addEnum(name, value);
  }

  // a list of enum values
  public ArgumentsBuilder put(@NotNull String name, @NotNull String first, @NotNull String... more) {
    // The first value is a separate parameter so at least one is needed; put("states", "OPEN",
    // "MERGED") renders as states: [OPEN, MERGED].
    final java.util.List<Literal> list = new java.util.ArrayList<>();
    list.add(new Literal(first));
    for (String value : more) {
      list.add(new Literal(value));
    }
    return put(name, list);
  }

  public ArgumentsBuilder nested(@NotNull String name) {
    return child(name);
  }

  /** A nested input object, written as name: {...}. */
  public ArgumentsBuilder child(@NotNull String name) {
    final ArgumentsBuilder child = new ArgumentsBuilder();
    values.put(name, child);
    return child;
  }

  /**
   * put("first", 10) then addEnum("order", "DESC") appends first: 10, order: DESC to the builder.
   */
  public void appendTo(@NotNull StringBuilder builder) {
    for (Iterator<Map.Entry<String, Object>> it = values.entrySet().iterator(); it.hasNext(); ) {
      final Map.Entry<String, Object> entry = it.next();
      builder.append(entry.getKey()).append(": ");
      appendValue(entry.getValue(), builder);
      if (it.hasNext()) {
        builder.append(", ");
      }
    }
  }

  private static void appendValue(@Nullable Object value, @NotNull StringBuilder builder) {
    if (value instanceof ArgumentsBuilder) {
      builder.append("{");
      ((ArgumentsBuilder)value).appendTo(builder);
      builder.append("}");
    }
    else if (value instanceof Collection) {
      builder.append("[");
      for (Iterator<?> it = ((Collection<?>)value).iterator(); it.hasNext(); ) {
        appendValue(it.next(), builder);
        if (it.hasNext()) {
          builder.append(", ");
        }
      }
      builder.append("]");
    }
    else if (value instanceof String) {
      // Escaping keeps quotes and backslashes inside the literal: a"b is written as "a\"b".
      builder.append('"').append(JSONValue.escape((String)value)).append('"');
    }
    else {
      // numbers, booleans and null are written as they are
      builder.append(value);
    }
  }

  // a value written as it is (an enum constant)
  private static final class Literal {
    /**
     * toString returns this text unchanged, so appendValue's last branch writes it without quotes.
     */
    private final String value;

    Literal(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return value;
    }
  }
}
