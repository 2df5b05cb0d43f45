package norterex;

import org.jetbrains.annotations.NotNull;

/** Told of each change a working-tree scan finds. */
public interface Listener3 {
  void onChange(@NotNull Change change);
}
