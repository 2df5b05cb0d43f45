package norterex;

/** What a dialog runs once it is confirmed. */
public abstract class BaseAction {
  protected abstract void execute();

  /**
   * The only entry point; subclasses put the work in execute.
   */
  public final void run() {
    execute();
  }
}
