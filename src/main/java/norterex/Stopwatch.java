package norterex;

/**
 * elapsedMillis returns the time since the previous call (or the start), totalMillis since the start.
 */
class Stopwatch {
  /**
   * Wall-clock time, so a clock set back can give negative intervals.
   */
  private final long start = System.currentTimeMillis();
  private long last = start;

  long elapsedMillis() {
    final long now = System.currentTimeMillis();
    final long elapsed = now - last;
    // Moving last makes each call measure only the time since the previous call.
    last = now;
    return elapsed;
  }

  long totalMillis() {
    return System.currentTimeMillis() - start;
  }
}
