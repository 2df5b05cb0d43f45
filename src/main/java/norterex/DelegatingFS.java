/*
 * Wraps a JGit file-system object and forwards the execute-bit, case-sensitivity, lock-file-retry
 * and shell-launch queries to it. It answers three questions itself: it returns itself as a new
 * instance, reports no Git executable and claims atomic file creation.
 */
package norterex;

import java.io.File;

class DelegatingFS extends org.eclipse.jgit.util.FS {
  private final org.eclipse.jgit.util.FS delegate;

  public DelegatingFS(org.eclipse.jgit.util.FS delegate) {
    this.delegate = delegate;
  }

  /**
   * Returns this same wrapper rather than a new object, so every caller shares the one delegate.
   */
  public org.eclipse.jgit.util.FS newInstance() {
    return this;
  }

  @Override
  public boolean supportsExecute() {
    return this.delegate.supportsExecute();
  }

  @Override
  public boolean isCaseSensitive() {
    return this.delegate.isCaseSensitive();
  }

  @Override
  public boolean canExecute(File f) {
    return this.delegate.canExecute(f);
  }

  @Override
  public boolean setExecute(File f, boolean canExec) {
    return this.delegate.setExecute(f, canExec);
  }

  @Override
  public boolean retryFailedLockFileCommit() {
    return this.delegate.retryFailedLockFileCommit();
  }

  /**
   * Reports that no Git executable was found instead of asking the delegate.
   */
  protected File discoverGitExe() {
    return null;
  }

  /**
   * Answers true on its own without consulting the delegate.
   */
  public boolean supportsAtomicCreateNewFile() {
    return true;
  }

  @Override
  public ProcessBuilder runInShell(String cmd, String[] args) {
    return this.delegate.runInShell(cmd, args);
  }
}
