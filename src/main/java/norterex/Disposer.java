package norterex;

import org.jetbrains.annotations.NotNull;

/** Releases triggers once each, when the window that holds them closes (the plain-named face of QF). */
public final class Disposer {
  private final QF released = new QF();

  public void dispose(@NotNull Trigger trigger) {
    released.a(trigger);
  }
}
