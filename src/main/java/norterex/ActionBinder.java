package norterex;

import org.jetbrains.annotations.NotNull;

/** Puts a window's actions into the menus of a target. */
@FunctionalInterface
public interface ActionBinder {
  void bind(@NotNull SourceTarget target);
}
