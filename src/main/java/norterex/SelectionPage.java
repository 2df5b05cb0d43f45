/*
 * Wizard page that builds and runs a "git clone" command line. setEntries fills the branch
 * choices, before or after the controls exist, and prepare reports whether the target lies inside
 * another work tree. performNext assembles the arguments from the clone state, the chosen branch
 * and the submodule box, then runs git in the background through the task host. Two readers copy
 * git's output to the text box and feed any percentage into the task's progress; the exit code
 * decides between finishing the task and showing an error.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The clone wizard's page for a Git or local source: the branch to check out and whether submodules come along;
 * Clone runs "git clone" with its output shown, then hands the clone to the wizard's result.
 */
final class SelectionPage extends WizardPage {
  /**
   * Settings key under which the submodule checkbox's last choice is kept.
   */
  private static final String RECURSE_SUBMODULES = "clone.recurseSubmodules";

  @NotNull private final SvnCloneTask task;
  @NotNull private final SettingsStore viewBuilder;
  @NotNull private final TaskHost taskHost;

  private org.eclipse.swt.widgets.List branchList;
  private Button submodulesButton;
  private Label note;
  private Text output;
  private final List<String> entries = new ArrayList<>();
  @Nullable private String defaultEntry;
  private boolean externalsSupported;
  /**
   * Set and cleared by the background clone and read by the dispose listener on the UI thread,
   * hence volatile.
   */
  @Nullable private volatile Process process;

  SelectionPage(@NotNull SvnCloneTask task, @NotNull SettingsStore viewBuilder, @NotNull TaskHost taskHost) {
    super(task, "Choose the branch to check out.");
    this.task = task;
    this.viewBuilder = viewBuilder;
    this.taskHost = taskHost;
  }

  @Override
  protected @NotNull Control createControl(@NotNull Composite parent) {
    final Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(1, false));
    new Label(panel, SWT.NONE).setText("Branch to check out:");
    branchList = new org.eclipse.swt.widgets.List(panel, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
    final GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
    listData.heightHint = 100;
    branchList.setLayoutData(listData);
    submodulesButton = new Button(panel, SWT.CHECK);
    submodulesButton.setText("Clone the submodules too");
    submodulesButton.setSelection(viewBuilder.getBoolean(RECURSE_SUBMODULES, true));
    note = new Label(panel, SWT.WRAP);
    note.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    output = new Text(panel, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.WRAP | SWT.BORDER);
    final GridData outputData = new GridData(SWT.FILL, SWT.FILL, true, true);
    outputData.heightHint = 80;
    output.setLayoutData(outputData);
    // Closing the page while git runs ends the git process.
    panel.addListener(SWT.Dispose, e -> {
      final Process running = process;
      if (running != null) {
        running.destroy();
      }
    });
    // Shows entries that setEntries stored before the controls existed.
    fillEntries();
    return panel;
  }

  @Override
  protected @NotNull String getNextLabel() {
    return "Clone";
  }

  /**
   * Looks (on the calling thread) whether the clone would land inside another repository; the result shows the
   * finding on the page.
   */
  @NotNull
  public ActionResult prepare(@NotNull GitRepositoryInfo model, @NotNull Callback callback) {
    final Path parent = model.getTarget().getParent();
    String finding = null;
    if (parent != null) {
      // The target's parent may not exist yet, so the search for an enclosing repository starts at
      // its nearest existing ancestor.
      final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(existingAncestor(parent).toFile());
      if (builder.getGitDir() != null) {
        try (Repository outer = builder.build()) {
          // A bare repository has no work tree to land in, so it gives no note.
          finding = outer.isBare() ? null : "The clone lands inside the repository " + PathFormatter.format(outer.getWorkTree().toPath()) + ".";
        }
        catch (IOException e) {
          finding = null;
        }
      }
    }
    final String text = finding;
    // The note is set only when this result is applied, and only while the label is still there;
    // no finding clears it.
    return ignored -> {
      if (note != null && !note.isDisposed()) {
        note.setText(text != null ? text : "");
        note.getParent().layout(true);
      }
    };
  }

  /** The branches to choose from, the one chosen first (null: the first), and whether submodules can come along. */
  public void setEntries(@NotNull List refs, @Nullable Object defaultRef, boolean externalsSupported) {
    entries.clear();
    for (Object ref : refs) {
      entries.add(String.valueOf(ref));
    }
    defaultEntry = defaultRef != null ? defaultRef.toString() : null;
    this.externalsSupported = externalsSupported;
    fillEntries();
  }

  @Override
  protected void performNext() {
    final CloneState state = task.getState();
    final String source;
    final Path target;
    final List<String> args = new ArrayList<>();
    args.add("clone");
    args.add("--progress");
    // Shallow clones take depth 1, widened to all branches when fetch all is set; full clones are
    // limited to one branch only when fetch all is off.
    if (state.getKind() == CloneState.Kind.GIT && state.getGit() != null) {
      final GitRepositoryInfo git = state.getGit();
      source = git.getUrl();
      target = git.getTarget();
      if (git.isShallow()) {
        args.add("--depth=1");
        if (git.isFetchAll()) {
          args.add("--no-single-branch");
        }
      }
      else if (!git.isFetchAll()) {
        args.add("--single-branch");
      }
    }
    else if (state.getKind() == CloneState.Kind.LOCAL && state.getLocalPath() != null && task.getCurrentPath() != null) {
      source = state.getLocalPath().toString();
      target = task.getCurrentPath();
    }
    else {
      // Any other kind, or a missing source or target, leaves the page as it is.
      return;
    }
    final int selected = branchList.getSelectionIndex();
    if (selected >= 0) {
      // The list items are the entries in the same order, so the index selects the branch name.
      args.add("--branch=" + entries.get(selected));
    }
    // A disabled checkbox neither adds the flag nor overwrites the stored choice.
    if (submodulesButton.isEnabled() && submodulesButton.getSelection()) {
      args.add("--recurse-submodules");
    }
    if (submodulesButton.isEnabled()) {
      viewBuilder.setBoolean(RECURSE_SUBMODULES, submodulesButton.getSelection());
    }
    // Ends the options, so a source or target starting with '-' is read as a path.
    args.add("--");
    args.add(source);
    args.add(target.toString());
    output.setText("git " + String.join(" ", args) + "\n");
    task.setBusy(true);
    task.updateStatus(true, null, false, null, 0, null);
    taskHost.run(() -> runClone(target, args), exitCode -> {
      task.setBusy(false);
      // On exit code 0 the progress jumps to 100 and the clone is handed over; otherwise the last
      // progress stays and the exit code is kept in the status.
      task.updateStatus(false, null, false, null, exitCode == 0 ? 100 : task.getProgress(), exitCode);
      if (exitCode == 0) {
        task.setDone(true);
        task.finish(target);
      }
      else {
        setError("git clone failed (exit code " + exitCode + "), see its output above.");
      }
    }, error -> {
      task.setBusy(false);
      task.updateStatus(false, null, false, null, task.getProgress(), null);
      setError("git clone could not run: " + error.getMessage());
    }, task.getUiContext());
  }

  // runs in the background; gives git's exit code
  private int runClone(@NotNull Path target, @NotNull List<String> args) throws IOException, InterruptedException {
    final Path parent = target.toAbsolutePath().getParent();
    // Git is started from the parent, so it must exist first.
    Files.createDirectories(parent);
    final Process started = taskHost.getGit().start(parent, args);
    process = started;
    try {
      // Closing git's input means it gets nothing to read from there.
      started.getOutputStream().close();
      // git writes its progress to stderr; both are read at once so neither pipe fills up
      final Thread errors = new Thread(() -> {
        try {
          copy(started.getErrorStream());
        }
        catch (IOException ignored) {
          // the process ended
        }
      }, "git clone output");
      errors.start();
      copy(started.getInputStream());
      errors.join();
      return started.waitFor();
    }
    finally {
      // Cleared so a later dispose does not destroy a finished process.
      process = null;
    }
  }

  private void copy(@NotNull InputStream stream) throws IOException {
    final byte[] buffer = new byte[4096];
    int read;
    while ((read = stream.read(buffer)) > 0) {
      final String text = new String(buffer, 0, read, StandardCharsets.UTF_8);
      // The last percentage in the chunk wins, e.g. "Receiving objects: 12% ... 45%" gives 45; a
      // chunk without one leaves the progress alone.
      final java.util.regex.Matcher percent = java.util.regex.Pattern.compile("(\\d+)%").matcher(text);
      int progress = -1;
      while (percent.find()) {
        progress = Integer.parseInt(percent.group(1));
      }
      final int shown = progress;
      // This runs on a background thread, so progress and text go to the UI thread.
      DisplayServices.runLater(() -> {
        if (shown >= 0) {
          task.updateStatus(true, null, false, null, shown, null);
        }
        if (!output.isDisposed()) {
          // Carriage returns, which git uses to redraw a progress line, become line breaks and
          // runs of them collapse into one.
          output.append(text.replace('\r', '\n').replaceAll("\n+", "\n"));
        }
      }, task.getUiContext());
    }
  }

  // the page shows the entries once its controls exist
  private void fillEntries() {
    if (branchList == null || branchList.isDisposed()) {
      return;
    }
    branchList.setItems(entries.toArray(new String[0]));
    // A default branch that is missing from the entries gives -1, so the first entry is selected.
    final int index = defaultEntry != null ? entries.indexOf(defaultEntry) : -1;
    if (!entries.isEmpty()) {
      branchList.select(Math.max(index, 0));
    }
    submodulesButton.setEnabled(externalsSupported);
    // New entries start with an empty output and no error.
    output.setText("");
    setError(null);
  }

  @NotNull
  private static Path existingAncestor(@NotNull Path dir) {
    Path current = dir.toAbsolutePath();
    // Walks up until an existing directory or the root, which is returned even if it does not
    // exist.
    while (current.getParent() != null && !Files.isDirectory(current)) {
      current = current.getParent();
    }
    return current;
  }
}
