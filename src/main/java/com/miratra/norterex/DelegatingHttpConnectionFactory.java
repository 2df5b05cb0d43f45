/*
 * Stands between SVNKit and an existing HTTP connection factory: SVNKit asks this object for
 * connections and for the send-all diff choice, and each request goes straight to the wrapped
 * factory with the same repository, so results and SVNException reach the caller unchanged.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnection;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnectionFactory;
import org.tmatesoft.svn.core.io.SVNRepository;

// Wraps SVNKit's HTTP connection factory and passes every call on to it.
public final class DelegatingHttpConnectionFactory implements IHTTPConnectionFactory
{
    /**
     * The factory that answers every call; it is set once in the constructor and never replaced.
     */
    private final IHTTPConnectionFactory delegate;

    public DelegatingHttpConnectionFactory(@NotNull NorteRexLauncher launcher, @NotNull IHTTPConnectionFactory delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public IHTTPConnection createHTTPConnection(SVNRepository repository) throws SVNException
    {
        return delegate.createHTTPConnection(repository);
    }

    @Override
    public boolean useSendAllForDiff(SVNRepository repository) throws SVNException
    {
        return delegate.useSendAllForDiff(repository);
    }
}
