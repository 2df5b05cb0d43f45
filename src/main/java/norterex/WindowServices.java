package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The services of the repository windows: how their views are configured. */
public final class WindowServices {
  private final bFf viewConfig = new bFf();

  @Nullable private GraphMenuBuilder menus;

  /** The menus of the repository windows (on no repositories-list selection). */
  @NotNull
  public synchronized GraphMenuBuilder a_6() {
    // Made on the first call only; synchronized, so concurrent callers share one instance built
    // with empty selection sets.
    if (menus == null) {
      menus = new GraphMenuBuilder(new MenuContext(java.util.Set.of(), java.util.Set.of()));
    }
    return menus;
  }

  @NotNull
  public bFf a_4() {
    return viewConfig;
  }
}
