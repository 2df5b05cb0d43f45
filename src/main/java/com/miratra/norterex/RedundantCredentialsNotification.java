/*
 * A Notification subtype for a GitHub access token that exists besides GitHub connections. Its
 * constructor forwards all notification arguments to Notification.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Notification;
import norterex.NotificationCenter;
import norterex.Severity;

// Tells that a GitHub access token exists besides GitHub connections.
public final class RedundantCredentialsNotification extends Notification
{
    public RedundantCredentialsNotification(
        NorteRexLauncher launcher, @NotNull String id, @Nullable String details, @NotNull String title, @NotNull Severity severity,
        @Nullable Runnable action, boolean closable, @NotNull NotificationCenter center
    )
    {
        // The title, details and optional action fully define what the user sees and can do.
        super(id, details, title, severity, action, closable, center);
    }
}
