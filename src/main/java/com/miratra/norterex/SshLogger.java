/*
 * Passes each Trilead SSH debug message to the norterex.ssh application logger, prefixed with the
 * reporting class name; whatever level Trilead reports, the line goes out at debug.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import com.trilead.ssh2.DebugLogger;

import norterex.AppLogger;
import norterex.LogFactory;

// Forwards the Trilead SSH debug log to the application log.
public final class SshLogger implements DebugLogger
{
    private static final AppLogger LOG = LogFactory.getLogger("norterex.ssh");

    public SshLogger(@NotNull NorteRexLauncher launcher)
    {
    }

    @Override
    public void log(int level, String className, String message)
    {
        // The check avoids building the concatenated string when debug output is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug(className + ": " + message);
        }
    }
}
