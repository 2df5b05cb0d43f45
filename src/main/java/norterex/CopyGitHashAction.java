/*
 * Enabled when paths are selected. For each path, it asks git rev-parse for the object id of
 * "commit:path", using the selected commit or HEAD, and joins the ids with newlines.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Copies the Git object id of the selected file at the selected commit (else HEAD); all: of each selected file. */
class CopyGitHashAction extends GitActionHandler {
  private final boolean all;

  CopyGitHashAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, boolean all) {
    super(lookup, refNames);
    this.all = all;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasPaths(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String commit = context.getSelection().getCommit() != null ? context.getSelection().getCommit() : "HEAD";
    final StringBuilder hashes = new StringBuilder();
    for (String path : context.getSelection().getPaths()) {
      final String hash = context.query("Copy Git Hash", "rev-parse", commit + ":" + path);
      if (hash == null) {
        // A failed query returns from the method, so nothing is copied, not even the ids already
        // collected.
        return;
      }
      hashes.append(hashes.length() > 0 ? "\n" : "").append(hash.trim());
      // Without all, only the first selected path is resolved.
      if (!all) {
        break;
      }
    }
    final String text = hashes.toString();
    if (text != null && !text.isEmpty()) {
      UiUtil.copyToClipboard(text);
    }
  }
}
