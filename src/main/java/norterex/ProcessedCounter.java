/*
 * Holds one int that lambdas can change through a shared reference; get and getCount give the same
 * value.
 */
package norterex;

/**
 * A mutable int, usable from lambdas.
 */
public class ProcessedCounter {
  private int value;

  public ProcessedCounter() {
  }

  public ProcessedCounter(int value) {
    this.value = value;
  }

  public int get() {
    return value;
  }

  public int getCount() {
    return value;
  }

  public void set(int value) {
    this.value = value;
  }

  public void increment() {
    // Past Integer.MAX_VALUE the value wraps to Integer.MIN_VALUE.
    value++;
  }
}
