package norterex;

import org.jetbrains.annotations.NotNull;

/** Something that command output can be written to. */
public interface OutputSource {
  /**
   * The same target, as the handler that commands write their output to.
   */
  @NotNull CommandOutputHandler asCommandOutput();
}
