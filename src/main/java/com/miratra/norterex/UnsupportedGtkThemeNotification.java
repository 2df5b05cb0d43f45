/*
 * A notification type for a GTK theme outside the tested ones; the id, details, title, severity,
 * action, closability and center go unchanged to Notification.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Notification;
import norterex.NotificationCenter;
import norterex.Severity;

// Tells that the GTK theme is not one of the tested themes.
public final class UnsupportedGtkThemeNotification extends Notification
{
    public UnsupportedGtkThemeNotification(
        NorteRexLauncher launcher, @NotNull String id, @Nullable String details, @NotNull String title, @NotNull Severity severity,
        @Nullable Runnable action, boolean closable, @NotNull NotificationCenter center,
        String theme, String gtkVersion
    )
    {
        super(id, details, title, severity, action, closable, center);
    }
}
