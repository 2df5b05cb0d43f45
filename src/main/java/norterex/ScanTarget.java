/*
 * A HeadInfo over a Scope, anchored at a repository path and tied to its scanner through a weak
 * reference, so getScanner and getScanSource return null once the scanner is collected. open and
 * openRoot build the scope with openScope; create and refresh go through build with a lambda that
 * constructs the target from the scope. resolve maps paths against the anchored root.
 */
package norterex;

import java.lang.ref.WeakReference;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScanTarget extends HeadInfo implements ScanOwner
{
    public static ScanTarget open(Path parent, RepoPath path, ScanSource source, @NotNull RepositoryOptions options)
    {
        // The source is cast to Scanner, and openScope receives a null status here.
        return new ScanTarget(path, (Scanner) source, openScope(parent, options, null));
    }

    public static ScanTarget openRoot(Path root, @Nullable Scanner scanner, @NotNull RepositoryOptions options)
    {
        // Always rooted at RepoPath.ROOT, with UNAVAILABLE passed as the status.
        return new ScanTarget(RepoPath.ROOT, scanner, openScope(root, options, RepoStatus.UNAVAILABLE));
    }

    public static ScanTarget refresh(ScanTarget source, Request request)
    {
        // Without a config reader, the result is an openRoot target rooted at RepoPath.ROOT,
        // whatever the source's root was.
        if(!request.hasConfigReader())
            return openRoot(source.getPath(), source.getScanner(), request.getTarget().getOptions());
        ConfigReader configReader = request.getConfigReader();
        IndexState indexState = configReader.getIndexState();
        // The lambda requires the source's scanner to be alive and fails its null check if it has
        // been collected.
        return (ScanTarget) build(source.getPath(), source.root.isNested(), configReader, indexState, request.getSettings(), request.getTarget().getSettings(), scope -> new ScanTarget(source.root, (Scanner) Preconditions.checkNotNull(source.scannerRef.get()), scope), true);
    }

    public static ScanTarget create(Path parent, RepoPath path, Scanner provider, ConfigReader configReader, @Nullable IndexState index, Settings settings, @Nullable Path location)
    {
        return (ScanTarget) build(parent, path.isNested(), configReader, index, settings, location, scope -> new ScanTarget(path, provider, scope), true);
    }

    private final WeakReference scannerRef;
    private final RepoPath root;

    private ScanTarget(@NotNull RepoPath root, @Nullable Scanner scanner, @NotNull Scope scope)
    {
        super(scope);
        // Only a weak reference is kept, so this target does not keep the scanner reachable.
        scannerRef = new WeakReference<>(scanner);
        this.root = root;
    }

    @Nullable
    public Scanner getScanner()
    {
        return (Scanner) scannerRef.get();
    }

    @Override
    public RepoPath resolve(RepoPath path)
    {
        return root.resolve(path);
    }

    @NotNull
    public RepoPath getRoot()
    {
        return root;
    }

    @NotNull
    public ScanView asView()
    {
        // The view always starts at RepoPath.ROOT, not at this target's root.
        return new ScanView(this, RepoPath.ROOT);
    }

    @Override
    @Nullable
    public ScanSource getScanSource()
    {
        return getScanner();
    }
}
