package com.miratra.norterex;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.jetbrains.annotations.NotNull;
import norterex.AppEnvironment;
import norterex.ConnectionSwitch;
import norterex.ExternalTools;
import norterex.HeadInfo;
import norterex.Hf;
import norterex.Logger2;
import norterex.LoggerFactory;
import norterex.Oo;
import norterex.ProductVersion;
import norterex.Registration;
import norterex.RepoOptions;
import norterex.ReviewAccess;
import norterex.Settings2;
import norterex.StashSettings;
import norterex.VC;
import norterex.WindowServices;
import norterex.amH;
import norterex.bGb;
import norterex.oF;
import norterex.oG;

/**
 * The application's services as the repository windows and their actions reach them; AppContext is
 * the instance the program creates. Each service is made on first use, or set by the window core.
 */
public class c
{
    /**
     * Cached pool: threads are made as needed and reused; daemon threads, so pending background
     * work never keeps the JVM alive at exit.
     */
    private final ExecutorService background = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "app-background");
        thread.setDaemon(true);
        return thread;
    });
    private Path settingsDir = AppEnvironment.create(ProductVersion.getInstance().getVersion(), AppEnvironment.getDefaultSettingsRoot()).getSettingsDir();
    private final ConnectionSwitch connection = new ConnectionSwitch();
    private final Oo commitMessage = new Oo();
    private final VC notifications = new VC();
    private final Registration registration = new Registration();
    private final ExternalTools externalTools = new ExternalTools();
    private final amH commitSettings = new amH();
    private final ReviewAccess reviewAccess = new ReviewAccess();
    private final Hf updater = new Hf();
    private final bGb settings = new bGb();
    private final WindowServices windowServices = new WindowServices();
    private final StashSettings stashSettings = new StashSettings();

    /** The background executor of the application. */
    public ExecutorService a_4()
    {
        return background;
    }

    /** The settings directory. */
    public Path a_6()
    {
        return settingsDir;
    }

    public void setSettingsDir(@NotNull Path settingsDir)
    {
        this.settingsDir = settingsDir;
    }

    /** The switch that takes the application offline. */
    public ConnectionSwitch a_7()
    {
        return connection;
    }

    public Runtime a_8()
    {
        return Runtime.getRuntime();
    }

    /** The commit message kept for the next commit. */
    public Oo a_21()
    {
        return commitMessage;
    }

    /** The notifications shown to the user. */
    public VC a_23()
    {
        return notifications;
    }

    /** How the licence registration dialog is opened. */
    public Registration a_28()
    {
        return registration;
    }

    /** The external programs (file manager, terminal) the actions start. */
    public ExternalTools a_30()
    {
        return externalTools;
    }

    public amH a_33()
    {
        return commitSettings;
    }

    /** The address the update check asks. */
    public String a_39()
    {
        // Read on each call, so a changed setting applies to the next check; empty when unset.
        return Settings2.get("update.check.url", "");
    }

    public ReviewAccess a_42()
    {
        return reviewAccess;
    }

    /** The rebase options of a repository. */
    public RepoOptions<oG> a_68(@NotNull HeadInfo repository)
    {
        // A new RepoOptions on each call; nothing is cached per repository. a_69 behaves the same.
        return new RepoOptions<>(repository, oG::of);
    }

    /** The merge options of a repository. */
    public RepoOptions<oF> a_69(@NotNull HeadInfo repository)
    {
        return new RepoOptions<>(repository, oF::of);
    }

    public Hf a_76()
    {
        return updater;
    }

    /** The version text the about item shows. */
    public String a_77()
    {
        return ProductVersion.getInstance().getFullVersion();
    }

    /** The terminal command the "open terminal" item starts, empty when none is set. */
    public String a_78()
    {
        return Settings2.get("terminal", "");
    }

    /** The preferences file the preferences item opens. */
    public Path a_79()
    {
        // Resolved against the current settingsDir on each call, so it follows setSettingsDir.
        return settingsDir.resolve("preferences.yml");
    }

    public Logger2 a_83()
    {
        return LoggerFactory.getLogger("norterex.debug");
    }

    public bGb a_85()
    {
        return settings;
    }

    public WindowServices a_86()
    {
        return windowServices;
    }

    public StashSettings getGlobalStashSettings()
    {
        return stashSettings;
    }

    // the services of the repository windows' menus
    private final norterex.CommandServices commandServices = new norterex.CommandServices();
    /**
     * Given this::a_6 rather than the path, so each lookup through it sees a settings directory
     * set later.
     */
    private final norterex.oO tools = new norterex.oO(this::a_6);
    private final norterex.jw textResults = new norterex.jw();
    private final norterex.WindowAccess windowAccess = new norterex.WindowAccess();
    /**
     * Field initializers run in declaration order; externalTools is declared above, so this gets
     * the instance also returned by a_30() and a_60().
     */
    private final norterex.ConfigServices configServices = new norterex.ConfigServices(externalTools);
    private final norterex.awh globalConfig = new norterex.awh();
    private final norterex.DiffOptions diffOptions = new norterex.DiffOptions();
    private final norterex.nO autoRefresh = new norterex.nO();
    private final norterex.nJ autoRefreshListeners = new norterex.nJ();
    /**
     * notifications is initialized above, so AppActions gets the same VC that a_23() returns.
     */
    private final norterex.AppActions appActions = new norterex.AppActions(notifications);
    private final norterex.DefaultLocations defaultLocations = new norterex.DefaultLocations();
    /**
     * Both are made lazily under this object's lock; repoCreator is built around gitExecutable.
     */
    private norterex.GitExecutable gitExecutable;
    private norterex.RepoCreator repoCreator;

    /** Where the windows release the triggers they no longer use. */
    public norterex.CommandServices a_48()
    {
        return commandServices;
    }

    /** The external tools of tools.yml. */
    public norterex.oO a_62()
    {
        return tools;
    }

    /** Shows the text results of actions and starts external tools. */
    public norterex.jw a_52()
    {
        return textResults;
    }

    /** Opens repositories in the main window; the window core sets it up through setWindows. */
    public norterex.WindowAccess a_75()
    {
        return windowAccess;
    }

    /**
     * a_75, a_91 and a_44 all return the one WindowAccess.
     */
    public norterex.WindowAccess a_91()
    {
        return windowAccess;
    }

    /** The local repositories list. */
    public norterex.WindowAccess a_44()
    {
        return windowAccess;
    }

    /** The Git executable for work outside an open repository (clone, init). */
    public synchronized norterex.GitExecutable a_82()
    {
        // The git.executable setting, default "git", is read only on first use; later changes take
        // effect only through setGitExecutable.
        if (gitExecutable == null) {
            gitExecutable = new norterex.GitExecutable(java.nio.file.Paths.get(Settings2.get("git.executable", "git")),
                java.util.Collections.emptyMap(), norterex.ProcessRunner.DEFAULT, norterex.CharsetProvider.DEFAULT, norterex.CommandListener.DEFAULT);
        }
        return gitExecutable;
    }

    public synchronized void setGitExecutable(@NotNull norterex.GitExecutable gitExecutable)
    {
        this.gitExecutable = gitExecutable;
        // Cleared so the next a_92() builds a creator around the new executable instead of the old
        // one.
        this.repoCreator = null;
    }

    /** Clones and inits repositories and opens them. */
    public synchronized norterex.RepoCreator a_92()
    {
        if (repoCreator == null) {
            // Calling the synchronized a_82() here is fine, as Java monitors are reentrant.
            repoCreator = new norterex.RepoCreator(a_82(), background, windowAccess);
        }
        return repoCreator;
    }

    /** Where new repositories go by default: the user's home directory. */
    public norterex.DefaultLocations a_45()
    {
        return defaultLocations;
    }

    public norterex.ConfigServices a_35()
    {
        return configServices;
    }

    /** Where the global Git configuration lives. */
    public norterex.awh a_55()
    {
        return globalConfig;
    }

    private final norterex.FilterSource filterSource = new norterex.FilterSource();

    /** The filter fields of the repository views, which the filter action fills. */
    public norterex.FilterSource a_34()
    {
        return filterSource;
    }

    /** The white-space options of the diffs. */
    public norterex.DiffOptions a()
    {
        return diffOptions;
    }

    /** The external programs a file is edited in. */
    public ExternalTools a_60()
    {
        return externalTools;
    }

    /** Whether the views refresh by themselves. */
    public norterex.nO a_58()
    {
        return autoRefresh;
    }

    public norterex.nJ a_74()
    {
        return autoRefreshListeners;
    }

    public norterex.AppActions a_73()
    {
        return appActions;
    }

    private final norterex.aVH diffPresentation = new norterex.aVH();

    /** The listeners told when an auto-refresh setting changes (the same as a_74()). */
    public norterex.nJ a_37()
    {
        return a_74();
    }

    /** The system properties of the running program (a debug item shows them). */
    public java.util.Properties a_53()
    {
        // The live JVM properties rather than a copy; changes made through it affect the whole
        // process.
        return System.getProperties();
    }

    /** How the windows present diffs. */
    public norterex.aVH a_56()
    {
        return diffPresentation;
    }

    /** The external tools of tools.yml (the same as a_62()). */
    public norterex.oO a_59()
    {
        return a_62();
    }
}
