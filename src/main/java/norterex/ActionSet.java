package norterex;

import org.jetbrains.annotations.NotNull;

/** Actions by id; the actions of a window's menus (Rd). */
public interface ActionSet {
  // the action of the id, which must be registered
  @NotNull
  Trigger get(@NotNull Qq id);
}
