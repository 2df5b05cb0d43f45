/*
 * Lists four time units, from nanoseconds, the finest, to seconds.
 */
package norterex;

public enum TimestampPrecision {
  nanos, micros, millis, seconds
}
