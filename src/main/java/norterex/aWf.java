package norterex;

import org.jetbrains.annotations.NotNull;

/** Registered in the popup registry under gy.ag. Its job is not clear from the code; it stays disabled. */
public class aWf extends DisabledTrigger {
  public aWf(@NotNull bEY context, @NotNull bEv views, @NotNull aSq repo, @NotNull aSp selection) {
  }
}
