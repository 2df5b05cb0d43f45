/*
 * Passes JSch log messages to the application logger "norterex.jsch", mapping JSch's levels onto
 * error, warn or debug.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import norterex.AppLogger;
import norterex.LogFactory;

// Forwards JSch's log to the application log.
public final class JschLogger implements com.jcraft.jsch.Logger
{
    private static final AppLogger LOG = LogFactory.getLogger("norterex.jsch");

    public JschLogger(@NotNull NorteRexLauncher launcher)
    {
    }

    @Override
    public boolean isEnabled(int level)
    {
        // Warnings and above are always enabled; DEBUG and INFO messages pass only while debug
        // logging is on.
        return level >= WARN || LOG.isDebugEnabled();
    }

    @Override
    public void log(int level, String message)
    {
        // FATAL is caught here as well, since the checks use >= on JSch's ascending level numbers.
        if (level >= ERROR) {
            LOG.error(message);
        } else if (level >= WARN) {
            LOG.warn(message);
        } else {
            LOG.debug(message);
        }
    }
}
