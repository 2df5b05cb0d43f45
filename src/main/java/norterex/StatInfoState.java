/*
 * Every getter returns the one volatile field and every setter writes it, so the differently named
 * methods are aliases. Being volatile, a write from one thread is seen by reads on another.
 */
package norterex;

/** A mutable flag, e.g. "stat information is outdated" or "the user chose to continue". */
public final class StatInfoState {

  private volatile boolean value;

  public StatInfoState() {
  }

  public StatInfoState(boolean value) {
    this.value = value;
  }

  public void set(boolean value) {
    this.value = value;
  }

  public boolean get() {
    return value;
  }

  public boolean collected() {
    return value;
  }

  public boolean getInfo() {
    return value;
  }

  public boolean isSet() {
    return value;
  }

  public void setOutdated(boolean outdated) {
    value = outdated;
  }

  public boolean isOutdated() {
    return value;
  }

  public boolean hasLocal() {
    return value;
  }

  public void setHasLocal(boolean hasLocal) {
    value = hasLocal;
  }
}
