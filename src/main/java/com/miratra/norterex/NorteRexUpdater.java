package com.miratra.norterex;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Optional;

// Updater process: waits for the application (pid) to exit, runs the installer and removes the
// pending-update file. Arguments: pid installer pending-file
public final class NorteRexUpdater
{
    public static void main(String[] args) throws Exception
    {
        // A pid that no longer runs gives an empty result and the installer starts at once; a
        // non-numeric pid throws.
        final Optional<ProcessHandle> app = ProcessHandle.of(Long.parseLong(args[0]));
        if (app.isPresent()) {
            app.get().onExit().get();
        }
        final Process installer = new ProcessBuilder(args[1]).inheritIO().start();
        final int exit = installer.waitFor();
        System.out.println("installer exited with " + exit);
        // Deleted whatever the installer's exit code; a non-zero code is only printed.
        Files.deleteIfExists(Paths.get(args[2]));
    }
}
