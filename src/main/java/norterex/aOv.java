/*
 * Each factory method builds a Zoom trigger over the shared nQ zoom model. A nonzero direction
 * steps the zoom from its current percent, and a zero direction sets one fixed percent.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the zoom items: in, out, reset, and fixed sizes. */
public final class aOv {
  private aOv() {
  }

  /** Zooms in one step. */
  @NotNull
  public static Trigger a(@NotNull nQ zoom, @NotNull bEY context, @NotNull lI layouts) {
    return new Zoom(zoom, 1, 0);
  }

  /** Zooms out one step. */
  @NotNull
  public static Trigger b(@NotNull nQ zoom, @NotNull bEY context, @NotNull lI layouts) {
    return new Zoom(zoom, -1, 0);
  }

  /** Back to 100 %. */
  @NotNull
  public static Trigger c(@NotNull nQ zoom, @NotNull bEY context, @NotNull lI layouts) {
    return new Zoom(zoom, 0, nQ.DEFAULT);
  }

  /**
   * The fixed-size methods differ only in the percent, which also becomes the label; d gives "75
   * %".
   */
  @NotNull
  public static Trigger d(@NotNull nQ zoom, @NotNull bEY context, @NotNull lI layouts) {
    return new Zoom(zoom, 0, 75);
  }

  @NotNull
  public static Trigger e(@NotNull nQ zoom, @NotNull bEY context, @NotNull lI layouts) {
    return new Zoom(zoom, 0, 125);
  }

  @NotNull
  public static Trigger f(@NotNull nQ zoom, @NotNull bEY context, @NotNull lI layouts) {
    return new Zoom(zoom, 0, 150);
  }

  @NotNull
  public static Trigger g(@NotNull nQ zoom, @NotNull bEY context, @NotNull lI layouts) {
    return new Zoom(zoom, 0, 175);
  }

  @NotNull
  public static Trigger h(@NotNull nQ zoom, @NotNull bEY context, @NotNull lI layouts) {
    return new Zoom(zoom, 0, 200);
  }

  static final class Zoom extends Trigger {
    @NotNull private final nQ zoom;
    /**
     * Set to +1 to zoom in, -1 to zoom out, and 0 for a fixed percent.
     */
    private final int direction;
    /**
     * Read only when direction is 0.
     */
    private final int percent;

    Zoom(@NotNull nQ zoom, int direction, int percent) {
      // For example, direction 0 with percent 150 is labelled "150 %", while percent nQ.DEFAULT is
      // labelled "Actual Size".
      super(direction > 0 ? "Zoom In" : direction < 0 ? "Zoom Out" : percent == nQ.DEFAULT ? "Actual Size" : percent + " %");
      this.zoom = zoom;
      this.direction = direction;
      this.percent = percent;
    }

    @Override
    protected void refreshState() {
      // The item is enabled only when running it would change the zoom. For a step, that is when
      // step(direction) gives a percent other than the current one; for a fixed size, when the
      // zoom is not already at that percent.
      setEnabled(direction != 0 ? zoom.step(direction) != zoom.getPercent() : zoom.getPercent() != percent);
    }

    @Override
    protected void perform() {
      // The step is computed from the percent at run time, not the one read in refreshState.
      zoom.setPercent(direction != 0 ? zoom.step(direction) : percent);
    }
  }
}
