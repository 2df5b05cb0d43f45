package norterex;

import org.jetbrains.annotations.NotNull;

import java.util.function.Supplier;

public final class Dialogs {

  private Dialogs() {
  }

  /** Creates the dialog on the UI thread, opens it modally and returns whether the user confirmed it. */
  public static boolean show(@NotNull Supplier<? extends ModalDialog> factory) {
    final boolean[] result = {false};
    SwtUtil.syncExec(() -> result[0] = factory.get().open());
    return result[0];
  }
}
