package norterex;

import org.jetbrains.annotations.NotNull;

/** Settings the license code needs. */
public interface PreferenceStore {
  /** Identifies this installation of the program. */
  @NotNull
  String getInstallationId();
}
