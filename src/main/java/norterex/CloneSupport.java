/*
 * Owns an SWT panel with a read-only text area and fills it from a git clone run on the executor.
 * startClone writes a header line directly. The background task then starts git with stderr merged
 * into stdout, streams that output through copy and appends a result line. Every background append
 * is handed to dataProvider, and appends that arrive after dispose skip the disposed text.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** The clone phase of a repository: runs `git clone` into its directory and shows git's output. */
final class CloneSupport {
  @NotNull private final RepoHandle repo;
  @NotNull private final Executor executor;
  @NotNull private final DataProvider dataProvider;
  @NotNull private final Composite composite;
  @NotNull private final Text output;

  CloneSupport(@NotNull RepoHandle repo, @NotNull Composite parent, @NotNull Executor executor, @NotNull DataProvider dataProvider) {
    this.repo = repo;
    this.executor = executor;
    this.dataProvider = dataProvider;
    composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new FillLayout());
    output = new Text(composite, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.WRAP);
  }

  @NotNull Control getControl() {
    return composite;
  }

  /** Clones in the background; git's progress lines show as they come. */
  void startClone(@NotNull CloneConfig config) {
    // Sets the widget directly, so startClone must be called on the UI thread.
    output.setText("Cloning " + config.getUrl() + " into " + config.getTarget() + "\n");
    executor.execute(() -> {
      try {
        // The -- ends the options, so a URL that begins with a dash is taken as the repository and
        // not as an option.
        final Process process = new ProcessBuilder(List.of(config.getGit().getExecutable().toString(), "clone", "--progress", "--", config.getUrl(),
                                                           config.getTarget().toString()))
          .redirectErrorStream(true).start();
        // Closing stdin at once gives git end-of-input if it tries to read from it.
        process.getOutputStream().close();
        copy(process.getInputStream());
        final int exit = process.waitFor();
        append(exit == 0 ? "Done.\n" : "git clone failed (exit code " + exit + ").\n");
      } catch (IOException e) {
        append("git clone could not be started: " + e.getMessage() + "\n");
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        append("Cancelled.\n");
      }
    });
  }

  void dispose() {
    composite.dispose();
  }

  private void copy(@NotNull InputStream stream) throws IOException {
    final byte[] buffer = new byte[4096];
    int read;
    while ((read = stream.read(buffer)) > 0) {
      // git's progress redraws a line with carriage returns; turning each \r into \n shows every
      // update as a line of its own.
      append(new String(buffer, 0, read, StandardCharsets.UTF_8).replace('\r', '\n'));
    }
  }

  private void append(@NotNull String text) {
    dataProvider.execute(() -> {
      if (!output.isDisposed()) {
        output.append(text);
      }
    });
  }
}
