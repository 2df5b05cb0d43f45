package norterex;

import org.jetbrains.annotations.NotNull;

/** The id an action is registered under (see ActionIds, Qq). */
public interface ActionKey {
  /**
   * ActionKeyMap keys bindings by this name, so two keys with the same name share them.
   */
  @NotNull String getName();
}
