package norterex;

import org.jetbrains.annotations.Nullable;

/** Gives the label under which an action id shows in the menus, with the menu it sits in. */
@FunctionalInterface
public interface LabelLookup {
  /**
   * May return null, so callers must handle an id without a label.
   */
  @Nullable
  String getLabel(Object id);
}
