/*
 * Runs git update-index in the work tree as a child process and waits for it to finish. Both
 * constructors only capture the work tree path, and run does nothing when that path is null.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Refreshes the stat data of the index (git update-index --refresh), so files that Git-LFS
 * rewrote on checkout no longer look modified.
 */
final class LfsStateUpdater {
  private final @Nullable Path workTree;

  LfsStateUpdater(@NotNull ViewHost host, @NotNull ConfigSnapshot snapshot) {
    this.workTree = host.getWorkTree();
  }

  LfsStateUpdater(@NotNull PathWrapper workTree, @NotNull ConfigSnapshot snapshot) {
    this.workTree = workTree.getPath();
  }

  /**
   * verbose drops -q and force switches to --really-refresh. Git's output is discarded, so the
   * only GitExceptions come from a timeout, a failed start or an interrupt.
   */
  void run(boolean verbose, boolean force) throws GitException {
    if (workTree == null) {
      return;
    }
    final List<String> command = new ArrayList<>();
    command.add("git");
    command.add("update-index");
    if (!verbose) {
      command.add("-q");
    }
    command.add(force ? "--really-refresh" : "--refresh");
    try {
      final Process process = new ProcessBuilder(command).directory(workTree.toFile())
          .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
      // Waits at most five minutes. A process still running after that is asked to terminate
      // before the exception, so it does not outlive the call.
      if (!process.waitFor(5, TimeUnit.MINUTES)) {
        process.destroy();
        throw new GitException("Refreshing the index of " + workTree + " did not finish.");
      }
    } catch (IOException e) {
      throw new GitException(e);
    } catch (InterruptedException e) {
      // Restores the interrupt flag so callers further up still see the interruption.
      Thread.currentThread().interrupt();
      throw new GitException("Refreshing the index of " + workTree + " was interrupted.");
    }
  }
}
