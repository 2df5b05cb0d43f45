/*
 * Receives license statuses as a Consumer, so the code that runs license refreshes can hand each
 * result to accept, which writes one info line to the "norterex.license" logger.
 */
package com.miratra.norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

import norterex.AppLogger;
import norterex.LicenseStatus;
import norterex.LogFactory;
import norterex.ReviewProduct;

/**
 * Receives the status of each license refresh from the license server and logs it.
 */
public final class ActivationHandler implements Consumer<LicenseStatus>
{
    private static final AppLogger LOG = LogFactory.getLogger("norterex.license");

    public ActivationHandler(@NotNull ReviewProduct reviewProduct, boolean rendererSupported)
    {
    }

    @Override
    public void accept(@NotNull LicenseStatus status)
    {
        // A status that requires registration is logged as giving no usable license; every other
        // status counts as a successful refresh. Both messages include the status's own text.
        if (status.requiresRegistration()) {
            LOG.info("License refresh gave no usable license (" + status + ").");
        } else {
            LOG.info("License refreshed (" + status + ").");
        }
    }
}
