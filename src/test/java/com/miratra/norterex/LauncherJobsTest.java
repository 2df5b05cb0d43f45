/*
 * Starts the launcher in its own JVM through LauncherProcess, with a fresh settings root under the
 * test's temporary directory, and checks its exit code, output and settings files. The status and
 * index listings are compared with what git itself prints for the same repository. makeRepository
 * builds a repository that holds every kind of entry. One test also stands up an instance with a
 * lock and a command server, so the launcher hands its request on instead of doing the work
 * itself.
 */
package com.miratra.norterex;

import static com.miratra.norterex.LauncherProcess.git;
import static com.miratra.norterex.LauncherProcess.initRepo;
import static com.miratra.norterex.LauncherProcess.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import norterex.AppEnvironment;
import norterex.BackgroundExecutor;
import norterex.CommandServer;
import norterex.InstanceCommunication;
import norterex.InstanceLock;
import norterex.SettingsModel;
import norterex.ToolCommandHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command-line jobs of the launcher, each run as a user runs it. */
class LauncherJobsTest
{
    /**
     * JUnit gives each test a new directory, so no settings or repositories carry over between
     * tests.
     */
    @TempDir
    Path tmp;

    @Test
    void helpPrintsTheOptions() throws Exception
    {
        // The first run in an empty settings root creates the settings directory, so every job
        // here also exercises the first start.
        final LauncherProcess launcher = new LauncherProcess(tmp.resolve("settings")).run("--help");
        // stderr is the assertion message, so a failing exit shows what the launcher reported.
        assertEquals(0, launcher.exitCode, launcher.stderr);
        for (String option : List.of("--status", "--list-index", "--add-tool", "--cwd", "--write-default-theme-file")) {
            assertTrue(launcher.stdout.contains(option), option);
        }
    }

    /** A repository with every kind of entry; the submodule is a nested repository of its own. */
    private Path makeRepository() throws Exception
    {
        // The submodule source needs a commit before "submodule add" can clone it; the clone from
        // a local path relies on protocol.file.allow=always in git().
        final Path sub = initRepo(tmp.resolve("sub-origin"));
        write(sub.resolve("s.txt"), "s\n");
        git(sub, "add", ".");
        git(sub, "commit", "-qm", "sub");

        final Path repo = initRepo(tmp.resolve("repo"));
        write(repo.resolve("same.txt"), "same\n");
        write(repo.resolve("modified.txt"), "m\n");
        write(repo.resolve("deleted.txt"), "d\n");
        write(repo.resolve("conflict.txt"), "base\n");
        // The ignore rule makes build.log an ignored entry, which the --ignored status lists.
        write(repo.resolve(".gitignore"), "*.log\n");
        git(repo, "add", ".");
        git(repo, "commit", "-qm", "base");
        git(repo, "submodule", "add", "-q", sub.toString(), "sub");
        git(repo, "commit", "-qm", "sub");
        // The branches change conflict.txt differently from the same base, so merging other into
        // main conflicts.
        git(repo, "checkout", "-qb", "other");
        write(repo.resolve("conflict.txt"), "other\n");
        git(repo, "commit", "-qam", "other");
        git(repo, "checkout", "-q", "main");
        write(repo.resolve("conflict.txt"), "main\n");
        git(repo, "commit", "-qam", "main");
        // git() throws AssertionError on a non-zero exit. The conflicting merge exits that way,
        // and catching it leaves the repository mid-merge with conflict.txt unmerged.
        try {
            git(repo, "merge", "-q", "other");
        } catch (AssertionError expected) {
            // the conflict is wanted
        }
        // After the merge, the working tree gets one modified, one deleted, one staged new, one
        // untracked and one ignored file.
        write(repo.resolve("modified.txt"), "changed\n");
        Files.delete(repo.resolve("deleted.txt"));
        write(repo.resolve("added.txt"), "a\n");
        git(repo, "add", "added.txt");
        write(repo.resolve("untracked.txt"), "u\n");
        write(repo.resolve("build.log"), "ignored\n");
        // Changing a file inside the submodule's working tree gives the submodule its own modified
        // entry.
        write(repo.resolve("sub/s.txt"), "changed in the submodule\n");
        return repo;
    }

    @Test
    void statusReportsWhatGitReports() throws Exception
    {
        final Path repo = makeRepository();
        // withGit runs --help first so that preferences.yml exists before it is overwritten with
        // the Git executable.
        final LauncherProcess launcher = new LauncherProcess(tmp.resolve("settings")).withGit().run("--status", repo.toString());
        assertEquals(0, launcher.exitCode, launcher.stderr);

        // The lookahead splits only where "Scanning " is followed by "/", so lines starting
        // "Scanning of " stay inside their block. blocks[0] is the text before the first
        // repository, blocks[1] is the repository and blocks[2] is the submodule.
        final String[] blocks = launcher.stdout.split("(?m)^Scanning (?=/)");
        assertTrue(blocks[1].startsWith(repo.toString()), launcher.stdout);
        // A status line has a space as its third character and does not start with two spaces. " M
        // modified.txt" is kept, while "   same.txt" is dropped.
        final Set<String> changed = Arrays.stream(blocks[1].split("\n"))
            .filter(line -> line.length() > 3 && line.charAt(2) == ' ' && !line.startsWith("  "))
            .collect(Collectors.toCollection(TreeSet::new));
        // Both sides are sorted sets, so the order of the lines does not matter; String.split
        // drops git's trailing empty line.
        final Set<String> expected = new TreeSet<>(Arrays.asList(git(repo, "status", "--porcelain", "--ignored").split("\n")));
        assertEquals(expected, changed);
        // Unchanged files appear indented by three spaces with no status letters.
        assertTrue(blocks[1].contains("\n   same.txt\n"), "unchanged files are listed too");
        assertTrue(launcher.stdout.contains("Scanning of "), launcher.stdout);
        // the submodule is scanned after its parent
        assertTrue(blocks[2].startsWith(repo.resolve("sub").toString()), launcher.stdout);
        // The submodule's own scan shows s.txt as modified in its work tree.
        assertTrue(blocks[2].contains(" M s.txt"), launcher.stdout);
        assertTrue(launcher.stdout.contains("Overall scanning of "), launcher.stdout);
    }

    @Test
    void listIndexPrintsEachIndexEntry() throws Exception
    {
        final Path repo = makeRepository();
        final LauncherProcess launcher = new LauncherProcess(tmp.resolve("settings")).withGit().run("--list-index", repo.toString());
        assertEquals(0, launcher.exitCode, launcher.stderr);

        // git: "<mode> <id> <stage>\t<path>"; here: mode, path, blob length, stage label, size, mtime, flags, id
        final Set<String> expected = new TreeSet<>();
        // Splitting on a space or a tab turns each git line into mode, id, stage number and path.
        for (String line : git(repo, "ls-files", "-s").split("\n")) {
            final String[] parts = line.split("[ \t]");
            // The stage number indexes the labels: 0 is "fully merged" and 1, 2 and 3 are base,
            // ours and theirs. The conflicted conflict.txt therefore gives three expected entries.
            final String stage = List.of("fully merged", "base", "ours", "theirs").get(Integer.parseInt(parts[2]));
            expected.add(parts[0] + " " + parts[3] + " " + stage + " " + parts[1]);
        }
        final Set<String> listed = new TreeSet<>();
        for (String line : launcher.stdout.split("\n")) {
            // "fully merged" holds a space, so the stage is found as a label framed by two spaces
            // rather than taken from the split fields. A line without any label gets "?" and fails
            // the comparison.
            final String[] parts = line.split(" +");
            final String stage = List.of("fully merged", "base", "ours", "theirs").stream()
                .filter(label -> line.contains("  " + label + "  ")).findFirst().orElse("?");
            // The launcher's line is read as mode first, path second and id last, in the same
            // order as the expected entries.
            listed.add(parts[0] + " " + parts[1] + " " + stage + " " + parts[parts.length - 1]);
        }
        assertEquals(expected, listed);
        // The length comes from the staged "m\n" (2 bytes), not from the working file "changed\n";
        // the padding spaces are part of the expected text.
        assertTrue(launcher.stdout.contains("modified.txt             2  fully merged"), "blob length of the staged content");
    }

    @Test
    void addToolWritesTheToolIntoTheSettings() throws Exception
    {
        final LauncherProcess launcher = new LauncherProcess(tmp.resolve("settings"));
        // The arguments are type, name, command, then the tool's own arguments.
        launcher.run("--add-tool", "diff", "meld", "/usr/bin/meld", "$LOCAL", "$REMOTE");
        assertEquals(0, launcher.exitCode, launcher.stderr);
        // No instance runs here, so the launcher writes tools.yml itself.
        final String tools = Files.readString(launcher.settingsDir().resolve("tools.yml"));
        assertTrue(tools.contains("name: meld") && tools.contains("$REMOTE"), tools);
    }

    @Test
    void addToolHandsItsArgumentsToTheRunningInstance() throws Exception
    {
        // --help creates the settings directory that the instance set up below reads.
        final LauncherProcess launcher = new LauncherProcess(tmp.resolve("settings")).run("--help");
        // the running instance: it holds the lock and serves its commands as the windowed start does
        final AppEnvironment appEnv = AppEnvironment.create("26.2", launcher.settingsRoot);
        final InstanceLock lock = new InstanceLock(InstanceCommunication.getLockFile(appEnv));
        assertTrue(lock.tryLock(true, false));
        final SettingsModel settings = new SettingsModel(new HashSet<>(), appEnv, null);
        // The started server is what a later launcher start finds; ToolCommandHandler stores the
        // received tool in this settings model.
        final CommandServer server = InstanceCommunication.startCommandServer(appEnv, new BackgroundExecutor());
        server.addHandler(new ToolCommandHandler(settings));

        launcher.run("--add-tool", "conflict", "kdiff3", "/usr/bin/kdiff3");
        assertEquals(0, launcher.exitCode, launcher.stderr);
        // The check reads the instance's in-memory tool store rather than the file, which shows
        // the launcher handed the request to the server.
        assertTrue(settings.getStores().getToolStore().getList("tools").toString().contains("kdiff3"));
    }

    @Test
    void writeDefaultThemeFileWritesBothThemes() throws Exception
    {
        final LauncherProcess launcher = new LauncherProcess(tmp.resolve("settings")).run("--write-default-theme-file");
        assertEquals(0, launcher.exitCode, launcher.stderr);
        // Each theme file exists and is not empty.
        assertTrue(Files.size(launcher.settingsDir().resolve("own-light.theme")) > 0);
        assertTrue(Files.size(launcher.settingsDir().resolve("own-dark.theme")) > 0);
    }

    @Test
    void firstStartCreatesTheSettingsAndMigratesTheNewestOlderOne() throws Exception
    {
        final Path root = tmp.resolve("settings");
        // Two older settings directories: 21.1 is the newest, so its files are the ones expected
        // to be copied.
        write(root.resolve("20.2/tools.yml"), "# from 20.2\n");
        write(root.resolve("21.1/tools.yml"), "# from 21.1\n");
        write(root.resolve("21.1/bugtracker.yml"), "# bugtracker of 21.1\n");
        final LauncherProcess launcher = new LauncherProcess(root).run("--help");
        assertEquals(0, launcher.exitCode, launcher.stderr);
        for (String name : List.of("accelerators.yml", "preferences.yml", "repositories.yml", "ui-state.yml", "norterex.properties")) {
            assertTrue(Files.isRegularFile(launcher.settingsDir().resolve(name)), name);
        }
        assertEquals("# from 21.1\n", Files.readString(launcher.settingsDir().resolve("tools.yml")));
        // bugtracker.yml arrives under the name devops.yml.
        assertEquals("# bugtracker of 21.1\n", Files.readString(launcher.settingsDir().resolve("devops.yml")));
        assertFalse(Files.exists(launcher.settingsDir().resolve("license")), "no licence ships");
    }

    @Test
    void laterStartsRenameBugtrackerFilesAndReplaceListedDefaults() throws Exception
    {
        // The first start writes the defaults; the default tools.yml is kept so it can be compared
        // after the replacement.
        final LauncherProcess launcher = new LauncherProcess(tmp.resolve("settings")).run("--help");
        final Path dir = launcher.settingsDir();
        final String defaultTools = Files.readString(dir.resolve("tools.yml"));
        // Removing devops.yml and writing the old name sets up the rename that the later start is
        // expected to perform.
        Files.delete(dir.resolve("devops.yml"));
        write(dir.resolve("bugtracker-settings.yml"), "# old\n");
        write(dir.resolve("tools.yml"), "# changed by the user\n");

        // The system property lists tools.yml as a file to reset from the defaults, so the user's
        // change is expected to be overwritten.
        launcher.runWith(List.of("-Dnorterex.startup.settingsToReplaceFromDefaults=tools.yml"), "--help");
        assertEquals(0, launcher.exitCode, launcher.stderr);
        assertEquals("# old\n", Files.readString(dir.resolve("devops.yml")));
        assertFalse(Files.exists(dir.resolve("bugtracker-settings.yml")));
        assertEquals(defaultTools, Files.readString(dir.resolve("tools.yml")));
    }

    @Test
    void pathsResolveAgainstCwdAndBadPathsExit() throws Exception
    {
        final Path repo = makeRepository();
        final LauncherProcess launcher = new LauncherProcess(tmp.resolve("settings")).withGit();

        // --status without a directory works on the --cwd directory.
        launcher.run("--cwd", repo.toString(), "--status");
        assertTrue(launcher.stdout.startsWith("-") && launcher.stdout.contains("Scanning " + repo + "\n"), launcher.stdout);

        // The relative "repo" resolves against the --cwd directory tmp.
        launcher.run("--cwd", tmp.toString(), "--list-index", "repo");
        assertTrue(launcher.stdout.contains("modified.txt"), launcher.stdout);

        // With no --cwd and no directory, the launcher exits with 255.
        launcher.run("--status");
        assertEquals(255, launcher.exitCode);
        assertTrue(launcher.stderr.contains("expected directory after the"), launcher.stderr);

        // An empty path is rejected as invalid with the same exit code.
        launcher.run("--list-index", "");
        assertEquals(255, launcher.exitCode);
        assertTrue(launcher.stderr.contains("is invalid"), launcher.stderr);

        // A relative --cwd is only warned about and ignored; the absolute repository path still
        // applies.
        launcher.run("--cwd", "relative", "--status", repo.toString());
        assertTrue(launcher.stderr.contains("is not absolute - will be ignored"), launcher.stderr);
    }
}
