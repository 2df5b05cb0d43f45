/*
 * Logs a failed update check as a warning, together with its exception, to the norterex.update
 * logger.
 */
package com.miratra.norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

import norterex.AppLogger;
import norterex.Callback;
import norterex.LicenseInfo;
import norterex.LogFactory;

// Receives failures of the update check.
public final class UpdateCheckHandler
{
    private static final AppLogger LOG = LogFactory.getLogger("norterex.update");

    public UpdateCheckHandler(@NotNull LicenseInfo licenseInfo, @NotNull Executor executor, Callback callback)
    {
    }

    public void failed(@NotNull Exception e)
    {
        // Failures are only logged here; nothing is retried or shown to the user.
        LOG.warn("update check failed", e);
    }
}
