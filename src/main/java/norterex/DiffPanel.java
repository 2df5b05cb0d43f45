package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A read-only view of a unified diff that git makes in the background; added and removed lines are
 * coloured ("diff.added", "diff.removed" of the theme). With `std.diff.ignoreWhitespace` whitespace
 * changes are left out. It also knows the history of the shown file (for indexOf).
 */
abstract class DiffPanel {
  /**
   * Read on each showDiff call, so a changed setting applies from the next diff on.
   */
  static final String IGNORE_WHITESPACE = "std.diff.ignoreWhitespace";

  @NotNull private final GitExecutable git;
  @NotNull private final SettingsStore displayConfig;
  @NotNull private final HistoryLoader colors;
  @NotNull private final TaskQueue taskQueue;
  @NotNull private final CommitTraversal traversal;
  @NotNull private final Composite composite;
  @NotNull final StyledText text;
  /** Counts the requests; a diff that arrives after a newer request is dropped. */
  private int generation;
  @NotNull private List<IdSource> history = new ArrayList<>();

  DiffPanel(@NotNull GitExecutable git, @NotNull SettingsStore displayConfig, @NotNull HistoryLoader colors, @NotNull TaskQueue taskQueue,
            @NotNull CommitTraversal traversal, @NotNull Composite parent) {
    this.git = git;
    this.displayConfig = displayConfig;
    this.colors = colors;
    this.taskQueue = taskQueue;
    this.traversal = traversal;
    composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new FillLayout());
    text = new StyledText(composite, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
    // The monospace font takes the height of the system font.
    final org.eclipse.swt.graphics.FontData system = parent.getDisplay().getSystemFont().getFontData()[0];
    final org.eclipse.swt.graphics.Font monospace = new org.eclipse.swt.graphics.Font(parent.getDisplay(), "Monospace", system.getHeight(), SWT.NORMAL);
    text.setFont(monospace);
    // The font is made here, so it is disposed together with the text widget.
    text.addListener(SWT.Dispose, e -> monospace.dispose());
  }

  @NotNull Control getControl() {
    return composite;
  }

  void dispose() {
    // Bumping the generation drops any diff or history still on its way to this panel.
    generation++;
    composite.dispose();
  }

  /** The index of the commit in the shown file's history (0: newest), null when it is not in it. */
  @Nullable Integer indexOf(@NotNull IdSource commit) {
    final int index = history.indexOf(commit);
    // List.indexOf gives -1 when the commit is absent, and that becomes null.
    return index >= 0 ? index : null;
  }

  /** Brings the state of an action invoked while the diff has the focus up to date. */
  void handleTrigger(@NotNull Trigger trigger) {
    if (text.isFocusControl()) {
      trigger.update();
    }
  }

  /** Clears the view; a message (may be empty) is shown instead of a diff. */
  final void showMessage(@NotNull String message) {
    // A new generation drops the results of earlier requests that have not arrived yet.
    generation++;
    history = new ArrayList<>();
    text.setText(message);
  }

  /**
   * Shows the output of git with args in root (the whitespace option is added after the first
   * argument); the history of path is loaded alongside.
   */
  final void showDiff(@NotNull Path root, @NotNull String path, @NotNull List<String> args) {
    // Captured for this request; its results are applied only while it is still the newest.
    final int request = ++generation;
    final List<String> command = new ArrayList<>(args);
    if (displayConfig.getBoolean(IGNORE_WHITESPACE, false)) {
      // Index 1 puts -w after the first argument, so [diff, a, b] becomes [diff, -w, a, b]; args
      // must not be empty.
      command.add(1, "-w");
    }
    taskQueue.submit(() -> {
      String output;
      try {
        // `git diff --no-index` exits with 1 when the files differ; only a higher code is a failure
        final GitCommandRunner.Result result = git.newRunner(root, null).execute(command);
        output = result.exitCode <= 1 ? result.stdout : result.stderr;
      } catch (GitException e) {
        // Some exceptions carry no message, and toString at least names the class.
        output = e.getMessage() != null ? e.getMessage() : e.toString();
      }
      final String diff = output;
      // The panel may be gone by the time git finishes, and then nothing is posted.
      if (!composite.isDisposed()) {
        composite.getDisplay().asyncExec(() -> {
          // Checked again on the UI thread, because a newer request or a dispose may have come in
          // meanwhile.
          if (request == generation && !text.isDisposed()) {
            setDiff(diff);
          }
        });
      }
    });
    traversal.historyOf(root, path, commits -> {
      // History that belongs to an older request is ignored.
      if (request == generation) {
        history = commits;
      }
    });
  }

  private void setDiff(@NotNull String diff) {
    text.setText(diff);
    final Color added = color("diff.added", SWT.COLOR_DARK_GREEN);
    final Color removed = color("diff.removed", SWT.COLOR_DARK_RED);
    final Color hunk = color("diff.hunk", SWT.COLOR_DARK_BLUE);
    final List<StyleRange> ranges = new ArrayList<>();
    int offset = 0;
    // A limit of -1 keeps trailing empty strings, so "a\n" gives ["a", ""] and the offsets still
    // count every newline.
    for (String line : diff.split("\n", -1)) {
      Color color = null;
      // File header lines (+++ and ---) are not coloured as changes.
      if (line.startsWith("+") && !line.startsWith("+++")) {
        color = added;
      } else if (line.startsWith("-") && !line.startsWith("---")) {
        color = removed;
      } else if (line.startsWith("@@")) {
        color = hunk;
      }
      if (color != null && !line.isEmpty()) {
        ranges.add(new StyleRange(offset, line.length(), color, null));
      }
      // Adds 1 for the \n the split removed, which keeps the offset in step with the text.
      offset += line.length() + 1;
    }
    text.setStyleRanges(ranges.toArray(new StyleRange[0]));
  }

  @NotNull
  private Color color(@NotNull String key, int fallback) {
    final Color color = colors.find(key);
    // A theme without the key falls back to a system colour, and a system colour must not be
    // disposed.
    return color != null ? color : composite.getDisplay().getSystemColor(fallback);
  }
}
