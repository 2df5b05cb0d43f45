/*
 * A notification type that is built with the launcher, settings model and logger; only the hide
 * key, id, details, title, severity, action, closability and center reach the eight-argument
 * Notification constructor.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Notification;
import norterex.NotificationCenter;
import norterex.Severity;
import norterex.AppLogger;
import norterex.SettingsModel;

// Tells that gc.autoDetach is in effect with many repositories.
public final class GcAutoDetachNotification extends Notification
{
    public GcAutoDetachNotification(
        NorteRexLauncher launcher, @Nullable String hideKey, @NotNull String id, @Nullable String details, @NotNull String title, @NotNull Severity severity,
        @Nullable Runnable action, boolean closable, @NotNull NotificationCenter center,
        SettingsModel settings, AppLogger log
    )
    {
        super(hideKey, id, details, title, severity, action, closable, center);
    }
}
