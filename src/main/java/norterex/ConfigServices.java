package norterex;

import org.jetbrains.annotations.NotNull;

/** The configuration services of the repository windows. */
public final class ConfigServices {
  @NotNull private final bFL editor;

  public ConfigServices(@NotNull ExternalTools tools) {
    // One instance is created here, and a_11 returns that same instance on every call.
    this.editor = new bFL(tools);
  }

  /** Opens configuration files. */
  @NotNull
  public bFL a_11() {
    return editor;
  }
}
