/*
 * Walks the file tree below the user's home directory to a bounded depth and collects each
 * directory that contains a .git entry. It then logs the count, records a usage statistic, and
 * passes the list to the scan listener when one was given. Hidden directories and found
 * repositories are not descended into, and entries that cannot be read are skipped rather than
 * ending the walk.
 */
package com.miratra.norterex;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AppEnvironment;
import norterex.AppLogger;
import norterex.GitSettings;
import norterex.Notification;
import norterex.NotificationCenter;
import norterex.ScanListener;
import norterex.SystemProperties;
import norterex.UsageStatistics;

// Looks for Git repositories below the user's home directory (depth: repositoryScan.depth).
public final class RepositoryScanTask implements Runnable
{
    private final AppLogger log;
    /**
     * May be null; the scan then only logs and counts.
     */
    private final ScanListener scanListener;
    private final UsageStatistics statistics;

    public RepositoryScanTask(
        @NotNull NorteRexLauncher launcher, @NotNull Path gitExecutable, @NotNull Executor executor, @Nullable Notification notification,
        @NotNull NotificationCenter notifications, @NotNull AppLogger log, @Nullable ScanListener scanListener, @NotNull AppEnvironment appEnv,
        @NotNull GitSettings gitSettings, @NotNull UsageStatistics statistics
    )
    {
        this.log = log;
        this.scanListener = scanListener;
        this.statistics = statistics;
    }

    @Override
    public void run()
    {
        final Path home = Paths.get(SystemProperties.USER_HOME);
        // The depth is read from the system property repositoryScan.depth through
        // SystemProperties.getInt.
        final int depth = SystemProperties.getInt("repositoryScan.depth", 0, 10, 3);
        final List<Path> found = new ArrayList<>();
        try {
            // With depth 3, directories down to ~/a/b reach preVisitDirectory. Entries at depth 3,
            // such as ~/a/b/c, go to visitFile, so ~/a/b/c is never checked for .git. The empty
            // option set means symbolic links are not followed.
            Files.walkFileTree(home, EnumSet.noneOf(java.nio.file.FileVisitOption.class), depth, new SimpleFileVisitor<Path>()
            {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
                {
                    // Hidden directories such as ~/.cache are skipped. The home directory itself
                    // is exempt, so it is still walked even if its own name starts with a dot.
                    if (!dir.equals(home) && dir.getFileName().toString().startsWith(".")) {
                        return FileVisitResult.SKIP_SUBTREE;
                    }
                    // Files.exists matches a .git directory and a .git file alike. Skipping the
                    // subtree means repositories inside a found repository are not reported.
                    if (Files.exists(dir.resolve(".git"))) {
                        found.add(dir);
                        return FileVisitResult.SKIP_SUBTREE;
                    }
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(Path file, IOException e)
                {
                    // An unreadable directory or file is ignored, and the walk goes on with its
                    // siblings.
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            // On failure no count is recorded and the listener is not called.
            log.warn("repository scan failed", e);
            return;
        }
        log.info("repository scan found " + found.size() + " repositories");
        // The count is capped in the key: 250 repositories are recorded as
        // repositoryScan.found.100, so the keys run from found.0 to found.100.
        statistics.count("repositoryScan.found." + Math.min(found.size(), 100));
        if (scanListener != null) {
            scanListener.repositoriesFound(found);
        }
    }
}
