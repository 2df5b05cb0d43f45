package norterex;

import com.miratra.norterex.c;
import org.jetbrains.annotations.NotNull;

/** The review item under gy.bZ (a review service is not part of the program yet). Its job is not clear from the code; it stays disabled. */
public class bPS extends DisabledTrigger {
  /**
   * None of the arguments is kept or used.
   */
  public bPS(@NotNull bRz reviewLinks, @NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection, @NotNull c app) {
  }
}
