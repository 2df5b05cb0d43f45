package norterex;

import java.util.function.Supplier;
import org.jetbrains.annotations.NotNull;

/** The IDE actions under gy.cs. Its job is not clear from the code; it stays disabled. */
public class pA extends DisabledTrigger {
  /**
   * The supplier is taken but neither kept nor called.
   */
  public pA(@NotNull Supplier<RD> ideActions) {
  }
}
