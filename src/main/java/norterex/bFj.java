package norterex;

import org.jetbrains.annotations.NotNull;

/** A session of a repository window's actions: the actions it looks items up in, and the external tools of its tools menu. */
public interface bFj {
  @NotNull
  ActionContext getActions();

  @NotNull
  oO getTools();
}
