package norterex;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

/** Typed access to json-simple values. */
final class JsonUtil {
  private JsonUtil() {
  }

  /** The value under key, which must be an instance of type. */
  @NotNull
  static Object getObject(@NotNull JSONObject source, @NotNull String key, @NotNull Class type) {
    final Object value = source.get(key);
    // A missing key gives null, which is no instance of any type, so that throws too.
    if (!type.isInstance(value)) {
      throw new IllegalStateException("Expected " + type.getSimpleName() + " under '" + key + "', got " + value);
    }
    return value;
  }
}
