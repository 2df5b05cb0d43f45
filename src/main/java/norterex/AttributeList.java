/*
 * Keeps attribute names in positional order: insert shifts later entries right, and indexOf gives
 * the first position of a name, or -1.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// An ordered list of attribute names.
public final class AttributeList {
  private final List<AttributeNames> names = new ArrayList<>();

  public int indexOf(@NotNull AttributeNames name) {
    return names.indexOf(name);
  }

  public void insert(int index, @NotNull AttributeNames name) {
    names.add(index, name);
  }
}
