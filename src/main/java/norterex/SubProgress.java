package norterex;

import org.jetbrains.annotations.NotNull;

/** A part of a progress: part index of parts, mapped into the whole. */
public final class SubProgress {
  private SubProgress() {
  }

  // the range from..to of total units of progress
  public static @NotNull BlockNavParam create(@NotNull ProgressDisplay progress, long from, long to, long total) {
    return new BlockNavParam(progress, from, to, total);
  }

  public static @NotNull ProgressMonitor of(@NotNull ProgressMonitor monitor, long index, long parts) {
    return new ProgressMonitor(new ProgressDisplay() {
      @Override
      public void setText(@NotNull String text) {
        monitor.setText(text);
      }

      @Override
      public void setProgress(long done, long total) {
        final long scale = 1000;
        // Each part is worth 1000 units, so part 2 of 4 at 3 of 10 done reports 2300 of 4000. The
        // cap keeps a part from spilling into the next one; a total of 0 reports the start of the
        // part.
        final long within = total > 0 ? Math.min(scale, done * scale / total) : 0;
        monitor.setProgress((int) (index * scale + within), (int) (parts * scale));
      }
    });
  }
}
