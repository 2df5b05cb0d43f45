/*
 * A notification type whose constructor takes the launcher, Git version details, Git settings,
 * bundled Git path and a settings store besides the usual notice arguments.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Notification;
import norterex.NotificationCenter;
import norterex.Severity;
import java.nio.file.Path;
import norterex.GitSettings;
import norterex.SettingsStore;

// Tells that the Git bundled with the installation is available.
public final class BundledGitNotification extends Notification
{
    public BundledGitNotification(
        NorteRexLauncher launcher, @NotNull String id, @Nullable String details, @NotNull String title, @NotNull Severity severity,
        @Nullable Runnable action, boolean closable, @NotNull NotificationCenter center,
        boolean shouldBeUsed, String bundledGitVersion, String gitVersion, boolean isBundledGitActive, GitSettings gitSettings, Path bundledGitPath, SettingsStore store
    )
    {
        // Passes the seven base arguments in the base's order, with no hide key, unlike the
        // eight-argument form that FollowUsNotification uses.
        super(id, details, title, severity, action, closable, center);
    }
}
