/*
 * Adapts SVNKit's debug log to an application logger given at construction. Messages and
 * throwables at WARNING or above become warnings, and lower ones become debug lines only when
 * debug is on. Raw connection bytes go to SvnKitLogging.
 */
package com.miratra.norterex;

import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.util.SVNDebugLogAdapter;
import org.tmatesoft.svn.util.SVNLogType;

import norterex.AppLogger;
import norterex.SvnKitLogging;

// Forwards SVNKit's debug log to the application log; connection data goes to the connection log.
public final class SvnKitLogger extends SVNDebugLogAdapter
{
    private final AppLogger log;

    public SvnKitLogger(@NotNull NorteRexLauncher launcher, @NotNull AppLogger log)
    {
        this.log = log;
    }

    @Override
    public void log(SVNLogType logType, Throwable th, Level logLevel)
    {
        // Comparing intValue makes SEVERE (1000) and WARNING (900) warnings, while INFO (800) and
        // finer levels stay at debug.
        if (logLevel.intValue() >= Level.WARNING.intValue()) {
            log.warn("svnkit " + logType.getName(), th);
        } else if (log.isDebugEnabled()) {
            // The throwable is concatenated, so the debug line holds its toString text and not its
            // stack trace.
            log.debug("svnkit " + logType.getName() + ": " + th);
        }
    }

    @Override
    public void log(SVNLogType logType, String message, Level logLevel)
    {
        if (logLevel.intValue() >= Level.WARNING.intValue()) {
            log.warn("svnkit " + logType.getName() + ": " + message);
        } else if (log.isDebugEnabled()) {
            log.debug("svnkit " + logType.getName() + ": " + message);
        }
    }

    @Override
    public void log(SVNLogType logType, String message, byte[] data)
    {
        // Connection data is handed to SvnKitLogging without any level check here.
        SvnKitLogging.logConnectionData(logType.getName() + " " + message, data);
    }
}
