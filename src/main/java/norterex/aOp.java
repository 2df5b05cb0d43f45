package norterex;

/** Help > Debug Info (a debug item): the program's version and the runtime, system and memory it runs in. */
public class aOp extends Trigger {
  public aOp() {
    super("Debug Info");
  }

  @Override
  protected void perform() {
    final Runtime runtime = Runtime.getRuntime();
    // Memory in MB is used heap (total minus free), e.g. 268435456 minus 134217728 bytes gives
    // 128; the integer division rounds down.
    ActionDialogs.showText(RepoAction.shell(), text, AppName.getName() + " " + ProductVersion.getInstance().getVersion() + " (build " + ProductVersion.getInstance().getBuild()
        + ")\nJava " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")\n" + System.getProperty("os.name") + " "
        + System.getProperty("os.version") + " " + System.getProperty("os.arch") + "\nMemory: " + (runtime.totalMemory() - runtime.freeMemory()) / 1048576
        + " of " + runtime.maxMemory() / 1048576 + " MB");
  }
}
