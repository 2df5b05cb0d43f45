package norterex;

import org.jetbrains.annotations.NotNull;

/** Registered under gy.br. Its job is not clear from the code; it stays disabled. */
public class aOm extends DisabledTrigger {
  /**
   * The arguments are taken for the registrar and not kept.
   */
  public aOm(@NotNull Setting<String> layout, @NotNull WindowAccess windows) {
  }
}
