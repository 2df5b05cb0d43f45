package norterex;

import org.jetbrains.annotations.NotNull;

/** Registered under gy.cS. Its job is not clear from the code; it stays disabled. */
public class aOp extends DisabledTrigger {
  public aOp() {
  }
}
