package norterex;

import java.util.concurrent.ExecutorService;
import org.jetbrains.annotations.NotNull;

/** Registered under gy.bq. Its job is not clear from the code; it stays disabled. */
public class he extends DisabledTrigger {
  public he(@NotNull Setting<String> layout, @NotNull bEY context, @NotNull nH navigation, @NotNull ExecutorService executor, @NotNull java.nio.file.Path defaultDirectory, @NotNull Callback window) {
  }
}
