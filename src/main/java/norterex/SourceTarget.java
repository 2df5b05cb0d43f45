package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** A place with one or more menus that actions are copied into, each filled through an action source. */
public interface SourceTarget {
  /**
   * The consumer gets each action source of this place in turn.
   */
  void forEachSource(@NotNull Consumer<ActionSource> consumer);
}
