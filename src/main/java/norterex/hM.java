package norterex;

import org.jetbrains.annotations.NotNull;

/** The Output item of a window: the Output dialog with the Git commands the window's actions ran. */
public final class hM {
  @NotNull
  public Trigger a() {
    return new Trigger("Output") {
      @Override
      protected void perform() {
        // The window is looked up when the item runs, not when it is made.
        CommandRunner.getDefault().showOutput(SwtUtil.getWindowManager().getActiveWindow());
      }
    };
  }
}
