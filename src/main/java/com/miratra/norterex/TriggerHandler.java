/*
 * Reads trigger content line by line. For each line that names an existing directory, it runs git
 * update-index -q --refresh there to refresh the index's cached file stat data. Each outcome is
 * logged to norterex.trigger.
 */
package com.miratra.norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

import norterex.AppLogger;
import norterex.LogFactory;
import norterex.NotificationCenter;

// Handles a trigger file: each line names a repository whose index stat data is refreshed.
public final class TriggerHandler
{
    private static final AppLogger LOG = LogFactory.getLogger("norterex.trigger");

    private final Supplier<Path> gitExecutable;

    public TriggerHandler(@NotNull NotificationCenter notifications, @NotNull Supplier<Path> gitExecutable)
    {
        this.gitExecutable = gitExecutable;
    }

    public void handle(@NotNull String content)
    {
        // Fetched once before the loop; a null path turns every non-blank line into an ignored
        // trigger.
        final Path git = gitExecutable.get();
        // \R matches any line break, so LF, CRLF and CR content all split the same way.
        for (String line : content.split("\\R")) {
            final String repository = line.trim();
            if (repository.isEmpty()) {
                continue;
            }
            // Lines that do not name an existing directory are logged and skipped instead of being
            // passed to Git.
            if (git == null || !Files.isDirectory(Paths.get(repository))) {
                LOG.info("ignoring trigger for " + repository);
                continue;
            }
            try {
                // Merging stderr into stdout leaves a single stream to drain.
                final Process process = new ProcessBuilder(git.toString(), "update-index", "-q", "--refresh")
                    .directory(new File(repository))
                    .redirectErrorStream(true)
                    .start();
                // Draining the output before waitFor keeps the child from blocking on a full pipe
                // buffer.
                process.getInputStream().readAllBytes();
                // A nonzero exit code is only logged, not treated as a failure.
                LOG.info("trigger refreshed " + repository + " (exit " + process.waitFor() + ")");
            } catch (IOException e) {
                LOG.warn("trigger for " + repository + " failed", e);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops handling the remaining lines.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
