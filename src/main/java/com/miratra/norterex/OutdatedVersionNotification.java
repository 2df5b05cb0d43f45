/*
 * A Notification subtype asking the user to install the most recent version. It forwards id,
 * details, title, severity, action, closability and center to Notification.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Notification;
import norterex.NotificationCenter;
import norterex.Severity;
import norterex.ProductVersion;

// Asks to install the most recent version.
public final class OutdatedVersionNotification extends Notification
{
    public OutdatedVersionNotification(
        NorteRexLauncher launcher, @NotNull String id, @Nullable String details, @NotNull String title, @NotNull Severity severity,
        @Nullable Runnable action, boolean closable, @NotNull NotificationCenter center,
        ProductVersion product
    )
    {
        // Only the forwarded arguments reach Notification. Any install step must be passed in as
        // the action.
        super(id, details, title, severity, action, closable, center);
    }
}
