package norterex;

import org.jetbrains.annotations.NotNull;

/** The main window as the actions see it: its navigation, its handle for dialogs, and its window items. */
public abstract class bEB {
  /** The navigation between commits. */
  @NotNull
  public abstract nH a_20();

  /** The handle for dialogs and messages. */
  @NotNull
  public abstract Callback a_7();

  /** Full screen on and off. */
  @NotNull
  public abstract Trigger c_3();

  /** Minimizes the window. */
  @NotNull
  public abstract Trigger d_2();

  /** Maximizes the window or restores its size. */
  @NotNull
  public abstract Trigger e();
}
