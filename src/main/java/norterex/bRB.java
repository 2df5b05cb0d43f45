package norterex;

import com.miratra.norterex.c;
import org.jetbrains.annotations.NotNull;

/** The review item under gy.bV (a review service is not part of the program yet). Its job is not clear from the code; it stays disabled. */
public class bRB extends DisabledTrigger {
  /**
   * None of the arguments is kept or used.
   */
  public bRB(@NotNull c app, @NotNull bEY context, @NotNull aSq repo) {
  }
}
