/*
 * Times one scan with wall-clock milliseconds; call start, then finish, then appendTo.
 */
package norterex;

/**
 * Times one scan pass.
 */
public final class ChangeTracker {
  private long startMillis;
  /**
   * -1 means the scan has not finished, so calling appendTo before finish prints "-1ms status
   * scan".
   */
  private long durationMillis = -1;

  public void start() {
    startMillis = System.currentTimeMillis();
    durationMillis = -1;
  }

  public void reset() {
    start();
  }

  public void finish() {
    durationMillis = System.currentTimeMillis() - startMillis;
  }

  public void appendTo(StringBuilder sb) {
    sb.append(durationMillis).append("ms status scan");
  }
}
