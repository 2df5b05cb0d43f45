package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the repositories a background job works on. */
public interface JobContext {
  // opens the repository of head afresh; close the request when done
  @NotNull Request createClientEnvironment(@NotNull HeadInfo head);
}
