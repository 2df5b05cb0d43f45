package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An external tool of tools.yml: its name, command and arguments, and what it works on by its type
 * ("file", "diff", "conflict", "repository", "commit" or "ref").
 */
public final class ot {
  @NotNull private final Map<?, ?> entry;

  public ot(@NotNull Map<?, ?> entry) {
    this.entry = entry;
  }

  @NotNull
  private String get(@NotNull String key) {
    final Object value = entry.get(key);
    // A missing key reads as an empty string; any other value is turned to text, e.g. a YAML
    // number 3 gives "3".
    return value != null ? String.valueOf(value) : "";
  }

  @NotNull
  String getName() {
    return get("name");
  }

  @NotNull
  String getCommand() {
    return get("command");
  }

  @NotNull
  List<String> getArguments() {
    final List<String> list = new ArrayList<>();
    final Object value = entry.get("arguments");
    // A missing or non-list arguments entry gives an empty list; each item is turned to text.
    if (value instanceof List) {
      for (Object argument : (List<?>)value) {
        list.add(String.valueOf(argument));
      }
    }
    return list;
  }

  /** The tool's id: its "id" entry, else its name. */
  @NotNull
  public String a_3() {
    final String id = get("id");
    // An empty id falls back to the name, which may itself be empty.
    return id.isEmpty() ? getName() : id;
  }

  /** Whether it works on a selected file. */
  public boolean e_2() {
    final String type = get("type");
    return type.equals("file") || type.equals("diff") || type.equals("conflict");
  }

  /** Whether it works on the repository as a whole. */
  public boolean d_2() {
    return get("type").equals("repository");
  }

  /** Whether it works on a selected commit (commits) or a selected branch or tag (refs). */
  public boolean a(boolean commits, boolean refs) {
    final String type = get("type");
    // && binds tighter than ||: a "commit" type counts only when commits is true, a "ref" type
    // only when refs is true.
    return commits && type.equals("commit") || refs && type.equals("ref");
  }

  /** Its "branches" entry: FALSE leaves it out of the branch menus; null when not set. */
  @Nullable
  public Boolean a_8() {
    final Object value = entry.get("branches");
    // Boolean.valueOf gives TRUE only for "true" in any case; any other set value, such as "no" or
    // "1", reads as FALSE.
    return value == null ? null : Boolean.valueOf(String.valueOf(value));
  }
}
