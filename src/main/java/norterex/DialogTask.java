package norterex;

/** What runs when a dialog was confirmed. */
public abstract class DialogTask {
  protected abstract void run();
}
