package com.miratra.norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs the launcher in its own JVM, as a user starts it, with the settings root in a temporary
 * directory, and makes repositories with the Git executable.
 */
final class LauncherProcess
{
    static final String GIT = "/usr/bin/git";

    final Path settingsRoot;
    String stdout;
    String stderr;
    int exitCode;

    LauncherProcess(Path settingsRoot)
    {
        this.settingsRoot = settingsRoot;
    }

    /** The settings directory of this version, as the first start creates it. */
    Path settingsDir()
    {
        // The version directory the launcher creates under the settings root. CherryPickPullTest
        // writes the same "26.2" path by hand, so the two must match.
        return settingsRoot.resolve("26.2");
    }

    /** Writes the Git executable into preferences.yml, as the setup does on the first start. */
    LauncherProcess withGit() throws Exception
    {
        // The first start creates the settings directory. Files.writeString does not create parent
        // directories, so preferences.yml cannot be written before this run.
        run("--help");
        // This replaces whatever preferences.yml the first start left, with only the Git
        // executable line.
        Files.writeString(settingsDir().resolve("preferences.yml"), "git.executable: " + GIT + "\n", StandardCharsets.UTF_8);
        return this;
    }

    LauncherProcess run(String... args) throws Exception
    {
        return runWith(List.of(), args);
    }

    /**
     * jvmArgs go before the main class, so the JVM reads them; args go after it and reach the
     * launcher. The exit code and both streams are kept in the fields for the test to check.
     */
    LauncherProcess runWith(List<String> jvmArgs, String... args) throws Exception
    {
        // Output goes to files rather than pipes, so the child never blocks on a full pipe while
        // this thread is waiting.
        final Path out = Files.createTempFile("launcher", ".out");
        final Path err = Files.createTempFile("launcher", ".err");
        final Process process = start(jvmArgs, Map.of(), out, err, args);
        // A launcher that hangs is killed after 60 s and fails the test, so it cannot outlive the
        // test run.
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("launcher did not finish: " + Arrays.toString(args));
        }
        exitCode = process.exitValue();
        stdout = Files.readString(out);
        stderr = Files.readString(err);
        return this;
    }

    /** Starts the launcher without waiting for it. */
    Process start(List<String> jvmArgs, Map<String, String> env, Path out, Path err, String... args) throws IOException
    {
        final List<String> command = new ArrayList<>();
        // The test's own JVM and class path, so the child runs the classes under test.
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("-Dnorterex.settingsRoot=" + settingsRoot);
        command.addAll(jvmArgs);
        command.add(NorteRexLauncher.class.getName());
        command.addAll(Arrays.asList(args));
        final ProcessBuilder builder = new ProcessBuilder(command).redirectOutput(out.toFile()).redirectError(err.toFile());
        // These entries are added to the inherited environment and replace variables of the same
        // name, such as DISPLAY.
        builder.environment().putAll(env);
        return builder.start();
    }

    /** Runs git in the given directory and returns its output; fails when git fails. */
    static String git(Path dir, String... args) throws IOException, InterruptedException
    {
        final List<String> command = new ArrayList<>();
        command.add(GIT);
        // These -c options apply to this call only. The identity lets commits work without any
        // global git config. protocol.file.allow lets git clone and push between local
        // directories.
        command.addAll(List.of("-c", "user.name=Test", "-c", "user.email=test@example.com", "-c", "protocol.file.allow=always"));
        command.addAll(Arrays.asList(args));
        // stderr is merged into stdout and read to the end before waitFor. A chatty git therefore
        // cannot block, and a failure message carries git's own error text.
        final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new AssertionError("git " + String.join(" ", args) + " failed: " + output);
        }
        return output;
    }

    static void write(Path file, String text) throws IOException
    {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text, StandardCharsets.UTF_8);
    }

    static Path initRepo(Path dir) throws Exception
    {
        Files.createDirectories(dir);
        // -b main fixes the first branch name whatever init.defaultBranch says.
        git(dir, "init", "-q", "-b", "main");
        return dir;
    }
}
