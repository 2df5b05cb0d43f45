/*
 * A view over a ScanTarget at a given path; it only passes the target and path on to ViewBase.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ScanView extends ViewBase implements Viewable {
    public ScanView(@NotNull ScanTarget target, @NotNull RepoPath path)
    {
        super(target, path);
    }
}
