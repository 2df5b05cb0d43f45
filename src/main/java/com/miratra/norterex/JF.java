/*
 * Appends directories to the jna.library.path system property through one shared instance; add
 * makes each path absolute, and being synchronized keeps concurrent callers from overwriting each
 * other's entries.
 */
package com.miratra.norterex;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

// Registry of native library search paths; each path is appended to jna.library.path.
public final class JF
{
    private static final JF INSTANCE = new JF();

    private JF()
    {
    }

    @NotNull
    public static JF getInstance()
    {
        return INSTANCE;
    }

    public synchronized void add(@NotNull Path path)
    {
        final String entry = path.toAbsolutePath().toString();
        final String current = System.getProperty("jna.library.path");
        if (current == null || current.isEmpty()) {
            System.setProperty("jna.library.path", entry);
        } else if (!(File.pathSeparator + current + File.pathSeparator).contains(File.pathSeparator + entry + File.pathSeparator)) {
            System.setProperty("jna.library.path", current + File.pathSeparator + entry);
        }
    }
}
