package norterex;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** All action ids of ActionIds, for the menus that list actions by the names a setting gives. */
final class ActionIdLookup {
  private ActionIdLookup() {
  }

  static @NotNull List<ActionKey> all() {
    final List<ActionKey> ids = new ArrayList<>();
    // getFields sees only public fields, inherited ones too, in no guaranteed order.
    for (Field field : ActionIds.class.getFields()) {
      if (Modifier.isStatic(field.getModifiers()) && ActionKey.class.isAssignableFrom(field.getType())) {
        try {
          // A static field is read with a null target.
          ids.add((ActionKey) field.get(null));
        } catch (IllegalAccessException e) {
          // Public fields are expected to be readable, so a failure here is rethrown unchecked.
          throw new IllegalStateException(e);
        }
      }
    }
    return ids;
  }
}
