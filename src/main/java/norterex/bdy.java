package norterex;

import com.miratra.norterex.b;
import org.jetbrains.annotations.NotNull;

/** The repository actions under gy.bN. Its job is not clear from the code; it stays disabled. */
public class bdy extends NoJob {
  public bdy(@NotNull b dialogs, @NotNull aSq repo, @NotNull aSp selection) {
    // Only repo and selection reach NoJob.
    super(repo, selection);
  }
}
