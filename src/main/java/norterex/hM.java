package norterex;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The output of the Git commands a window's actions ran (the newest lines), and the item that shows it. */
public final class hM implements CommandOutputHandler {
  private static final int MAX_LINES = 5000;

  private final Deque<String> lines = new ArrayDeque<>();

  /** The item that shows the output. */
  @NotNull
  public Trigger a() {
    return new Trigger("Output") {
      @Override
      protected void perform() {
        final Shell shell = Display.getCurrent() != null ? Display.getCurrent().getActiveShell() : null;
        if (shell != null) {
          ActionDialogs.showText(shell, "Output", hM.this.getText());
        }
      }
    };
  }

  @NotNull
  public synchronized String getText() {
    return String.join("\n", lines);
  }

  private synchronized void add(@NotNull String line) {
    lines.addLast(line);
    while (lines.size() > MAX_LINES) {
      lines.removeFirst();
    }
  }

  @Override
  public void logInfo(@NotNull String line) {
    add(line);
  }

  @Override
  public void logError(@NotNull String line) {
    add("error: " + line);
  }

  @Override
  public void showExecutedCommand(@Nullable Path directory, @NotNull List<String> command) {
    add((directory != null ? directory + "$ " : "$ ") + "git " + String.join(" ", command));
  }

  @Override
  public void logStdout(@NotNull String text) {
    add(text);
  }

  @Override
  public void logLine(@NotNull String line) {
    add(line);
  }

  @Override
  public synchronized void clearOutput() {
    lines.clear();
  }
}
