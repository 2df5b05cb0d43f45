/*
 * Copies a short text about the current branch: its short name, then, if git reports an upstream,
 * the upstream name and the URL of that upstream's remote, each on its own line.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Copies the current branch, its upstream and the URL of its remote, as a pull request is created from them. */
class CopyPullRequestInfoAction extends GitActionHandler {
  CopyPullRequestInfoAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return lookup.getCurrent() != null;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final RefName branch = lookup.getCurrent();
    final StringBuilder info = new StringBuilder("Branch: " + branch.getShortName());
    final String upstream = context.quiet("rev-parse", "--abbrev-ref", "--symbolic-full-name", "@{u}");
    if (upstream != null) {
      info.append("\nUpstream: ").append(upstream.trim());
      // The remote is the upstream's part before the first slash, so origin/feature/x asks for the
      // URL of origin; a null result from either git call just leaves that line out.
      final String remote = context.quiet("remote", "get-url", upstream.trim().split("/")[0]);
      if (remote != null) {
        info.append("\nRemote: ").append(remote.trim());
      }
    }
    final String text = info.toString();
    if (text != null && !text.isEmpty()) {
      UiUtil.copyToClipboard(text);
    }
  }
}
