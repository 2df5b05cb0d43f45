package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the tasks of one repository. */
public interface TaskFactory {
  // the repository the tasks run against
  @NotNull Repository2 getContext();
}
