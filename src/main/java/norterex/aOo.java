package norterex;

import org.jetbrains.annotations.NotNull;

/** Registered under gy.co. Its job is not clear from the code; it stays disabled. */
public class aOo extends DisabledTrigger {
  /**
   * The arguments are taken for the registrar and not kept.
   */
  public aOo(@NotNull bEY context, @NotNull bOF jumps) {
  }
}
