package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Something that names a remote.
 */
public interface RemoteInfo {
  /**
   * Remote and RemoteName compare and hash by this name.
   */
  @NotNull String getName();
}
