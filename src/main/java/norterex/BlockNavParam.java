/*
 * Maps the progress of a sub-task onto the slot from..to of total in the parent display, and
 * passes text through unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A part of a progress: the range from..to of total in the parent display. */
public final class BlockNavParam implements ProgressDisplay {
  private static final long SCALE = 1000;

  @NotNull private final ProgressDisplay parent;
  private final long from;
  private final long to;
  private final long total;

  BlockNavParam(@NotNull ProgressDisplay parent, long from, long to, long total) {
    this.parent = parent;
    this.from = from;
    this.to = to;
    this.total = total;
  }

  @Override
  public void setText(@NotNull String text) {
    parent.setText(text);
  }

  @Override
  public void setProgress(long done, long of) {
    // within is the sub-task's share in thousandths, capped at 1000; a zero or negative of gives
    // 0.
    final long within = of > 0 ? Math.min(SCALE, done * SCALE / of) : 0;
    // For from 2, to 4, total 10 and done 1 of 4: within is 250, so the parent gets 2000 + 250 × 2
    // = 2500 of 10000, a quarter of the way through the slot.
    parent.setProgress(from * SCALE + within * (to - from), total * SCALE);
  }
}
