/*
 * A Notification subtype for a GTK 3 older than 3.20. Id, details, title, severity, action,
 * closability and center go to Notification unchanged.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Notification;
import norterex.NotificationCenter;
import norterex.Severity;

// Tells that the installed GTK 3 is older than 3.20.
public final class OldGtkVersionNotification extends Notification
{
    public OldGtkVersionNotification(
        NorteRexLauncher launcher, @NotNull String id, @Nullable String details, @NotNull String title, @NotNull Severity severity,
        @Nullable Runnable action, boolean closable, @NotNull NotificationCenter center,
        String gtkVersion
    )
    {
        // Only the title and details reach Notification, so any version text must already be part
        // of them.
        super(id, details, title, severity, action, closable, center);
    }
}
