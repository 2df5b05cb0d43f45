// Stand-in: the native renderer does not exist here, so it is always reported as unavailable.
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RendererSupport {

  private RendererSupport() {
  }

  @NotNull
  public static RendererStatus check(@NotNull OsType platform) {
    // Always unavailable and incompatible, whatever the platform.
    return new RendererStatus(false, false);
  }
}
