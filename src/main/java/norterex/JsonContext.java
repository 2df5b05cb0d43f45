package norterex;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

/**
 * One result node of a JSON response.
 */
final class JsonContext {
  @NotNull
  final JSONObject source;

  JsonContext(@NotNull JSONObject source) {
    this.source = source;
  }

  /** Copies the fields of src into dst. */
  void readFields(@NotNull JSONObject src, @NotNull JSONObject dst) {
    // A shallow copy: nested objects are shared, and keys already in dst are overwritten.
    dst.putAll(src);
  }
}
