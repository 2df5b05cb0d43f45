package norterex;

import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes the item that opens a terminal (the setting `terminal`) in the home directory; none when no terminal is set. */
public final class aNS {
  private aNS() {
  }

  @Nullable
  public static Trigger b(@NotNull String terminal, @NotNull ExecutorService executor, @NotNull Callback window) {
    // An empty setting means no terminal, so no item is made.
    if (terminal.isEmpty()) {
      return null;
    }
    return new Trigger("Open Terminal") {
      @Override
      protected void perform() {
        // Runs on the executor, so launching the terminal does not hold up the calling thread.
        executor.execute(() -> new ExternalTools().openTerminal(Paths.get(System.getProperty("user.home"))));
      }
    };
  }
}
