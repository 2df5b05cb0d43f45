package norterex;

import java.nio.file.Path;
import org.jetbrains.annotations.NotNull;

/** Where the program logs. */
public final class mA {
  private mA() {
  }

  /** The log file, log.txt in the settings directory. */
  @NotNull
  public static Path a_5() {
    // The environment is built afresh on each call from the running version and the default
    // settings root.
    return AppEnvironment.create(ProductVersion.getInstance().getVersion(), AppEnvironment.getDefaultSettingsRoot()).getSettingsDir().resolve("log.txt");
  }
}
