package norterex;

import java.util.concurrent.ExecutorService;
import org.jetbrains.annotations.NotNull;

/** Registered under gy.bq (Init Repository); the window finds ViewMenuBuilder's aJq under that id first, so this one stays disabled. */
public class he extends DisabledTrigger {
  /**
   * The arguments are taken but neither kept nor used.
   */
  public he(@NotNull Setting<String> layout, @NotNull bEY context, @NotNull nH navigation, @NotNull ExecutorService executor, @NotNull java.nio.file.Path defaultDirectory, @NotNull Callback window) {
  }
}
