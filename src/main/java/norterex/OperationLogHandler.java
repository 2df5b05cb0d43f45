package norterex;

import com.miratra.norterex.NorteRexApplication;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Placeholder until the repository window exists: shows the log of background Git operations.
public final class OperationLogHandler {
  /**
   * The application must not be null; the callback may be null.
   */
  public OperationLogHandler(@NotNull NorteRexApplication app, boolean showErrors, @Nullable Callback callback) {
  }
}
