package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the file-system helpers, also as the access to the working tree the file status reads. */
public final class FsSupport {
  private final Fs fs = new Fs();

  public @NotNull Fs getFsHelper() {
    return fs;
  }

  /**
   * Returns the same Fs as getFsHelper, not a separate object.
   */
  public @NotNull Fs getWorkingTree() {
    return fs;
  }
}
