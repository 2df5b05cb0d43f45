/*
 * A static entry point that cannot be instantiated; start receives the trigger watcher, repository
 * set, mail watches, job manager, notification center, model context and executor together.
 */
package com.miratra.norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

import norterex.AppContext;
import norterex.JobManager;
import norterex.MailWatchManager;
import norterex.NotificationCenter;
import norterex.RepoSet;
import norterex.TriggerWatcher;

// Placeholder until the repository window exists: starts the periodic repository background jobs.
public final class BackgroundWatchers
{
    /**
     * Private so that the class is reached only through its static method.
     */
    private BackgroundWatchers()
    {
    }

    public static void start(
        @NotNull TriggerWatcher triggers, @NotNull RepoSet repositories, @NotNull MailWatchManager mails, @NotNull JobManager jobs,
        @NotNull NotificationCenter notifications, @NotNull AppContext context, @NotNull Executor executor
    )
    {
    }
}
