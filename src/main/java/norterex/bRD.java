package norterex;

import org.jetbrains.annotations.NotNull;

/** The review item under gy.cd (a review service is not part of the program yet). Its job is not clear from the code; it stays disabled. */
public class bRD extends DisabledTrigger {
  /**
   * The given arguments are dropped; nothing is stored.
   */
  public bRD(@NotNull bRz reviewLinks, @NotNull bEY context, @NotNull aSq repo) {
  }
}
