package norterex;

import java.util.List;
import java.util.function.Supplier;
import org.jetbrains.annotations.NotNull;

/** The toolbar customization under gy.V. Its job is not clear from the code; it stays disabled. */
public class akd extends DisabledTrigger {
  /**
   * None of the arguments is stored or used.
   */
  public akd(@NotNull Supplier<?> ideActions, @NotNull ActionContext actions, @NotNull List<String> views, @NotNull String scope, @NotNull String toolbar, @NotNull Callback window, @NotNull Supplier<String> title) {
  }
}
