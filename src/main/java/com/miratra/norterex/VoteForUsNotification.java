/*
 * A notification that invites the user to vote for the product. Unlike the other notification
 * types here, it hands Notification a nullable hide key ahead of the id and the usual fields.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Notification;
import norterex.NotificationCenter;
import norterex.Severity;

// Invites to vote for the product.
public final class VoteForUsNotification extends Notification
{
    public VoteForUsNotification(
        @Nullable String hideKey, @NotNull String id, @Nullable String details, @NotNull String title, @NotNull Severity severity,
        @Nullable Runnable action, boolean closable, @NotNull NotificationCenter center
    )
    {
        super(hideKey, id, details, title, severity, action, closable, center);
    }
}
