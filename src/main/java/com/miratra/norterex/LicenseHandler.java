/*
 * Acts as a Consumer of license status changes. It logs each new status, then opens a message box
 * over the first open SWT shell. A status that requires registration gets a warning with only OK.
 * Any other status is treated as a newly installed license, and the user is asked whether to
 * restart now. Answering Yes calls the review product's restartApplication.
 */
package com.miratra.norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import norterex.AppLogger;
import norterex.AppName;
import norterex.LicenseStatus;
import norterex.LogFactory;
import norterex.ReviewProduct;
import norterex.SwtUtil;

/**
 * Tells the user when the license status changes while the program runs: a license that is no
 * longer usable, or a new usable one, which takes effect after a restart.
 */
public final class LicenseHandler implements Consumer<LicenseStatus>
{
    private static final AppLogger LOG = LogFactory.getLogger("norterex.license");

    /**
     * Used only to restart the application when the user accepts the new license.
     */
    private final ReviewProduct reviewProduct;

    public LicenseHandler(@NotNull ReviewProduct reviewProduct, boolean rendererSupported)
    {
        this.reviewProduct = reviewProduct;
    }

    @Override
    public void accept(@NotNull LicenseStatus status)
    {
        LOG.info("License status changed to " + status + ".");
        // The dialog work is queued through SwtUtil.asyncExec. The lambda calls
        // Display.getCurrent(), which is non-null only on a UI thread.
        SwtUtil.asyncExec(() -> {
            final Shell[] shells = Display.getCurrent().getShells();
            // With no open shell there is no parent for a message box, so the change is only
            // logged.
            if (shells.length == 0) {
                return;
            }
            // A status needing registration cannot be acted on now, so the box only informs and
            // the answer is ignored.
            if (status.requiresRegistration()) {
                final MessageBox box = new MessageBox(shells[0], SWT.ICON_WARNING | SWT.OK);
                box.setText(AppName.getName() + " License");
                box.setMessage("The license can no longer be used (" + status + "). Please register " + AppName.getName() + " on its next start.");
                box.open();
            } else {
                final MessageBox box = new MessageBox(shells[0], SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                box.setText(AppName.getName() + " License");
                box.setMessage("A new license is installed. Restart " + AppName.getName() + " now to use it?");
                // Only an explicit Yes restarts. No, or closing the box, leaves the old license
                // active until the next start.
                if (box.open() == SWT.YES) {
                    reviewProduct.restartApplication();
                }
            }
        });
    }
}
