package norterex;

import java.util.function.BooleanSupplier;
import org.jetbrains.annotations.NotNull;

/** Registered in the tree registry under gy.bl. Its job is not clear from the code; it stays disabled. */
public class aOr extends DisabledTrigger {
  /**
   * The arguments are taken for the registrar and not kept.
   */
  public aOr(@NotNull bEY context, @NotNull nH navigation, @NotNull bEB window, @NotNull oi view, @NotNull BooleanSupplier condition) {
  }
}
