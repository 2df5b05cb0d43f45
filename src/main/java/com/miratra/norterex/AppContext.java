package com.miratra.norterex;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AppSettings;
import norterex.DataFilter;
import norterex.DateFormats;
import norterex.GitServices;
import norterex.HistoryLoader;
import norterex.NotificationCenter;
import norterex.Preferences;
import norterex.RepoSet;
import norterex.SettingsModel;
import norterex.SettingsStore;

/**
 * The application-wide services that the repository windows, their actions and the hosting and
 * build-status sources share.
 */
public final class AppContext extends c
{
    /**
     * The five constructor values never change. Every other service is made on first request and
     * then kept for the life of this context.
     */
    private final norterex.AppContext modelContext;
    private final SettingsModel settings;
    private final NotificationCenter notifications;
    private final Executor executor;
    private final Display display;
    private HistoryLoader colors;
    private DataFilter dateFilter;
    private Preferences preferences;
    private GitServices gitServices;
    private norterex.AdvancedSettings advancedSettings;

    public AppContext(@NotNull norterex.AppContext modelContext, @NotNull SettingsModel settings, @NotNull NotificationCenter notifications,
                      @NotNull Executor executor, @NotNull Display display)
    {
        this.modelContext = modelContext;
        this.settings = settings;
        this.notifications = notifications;
        this.executor = executor;
        this.display = display;
        // Each new context replaces the one getInstance returns, so the most recently made context
        // wins.
        instance = this;
    }

    /**
     * Volatile so getInstance on any thread sees the latest assignment.
     */
    private static volatile AppContext instance;

    // the application's services (the last one made)
    @NotNull
    public static AppContext getInstance()
    {
        // Throws NullPointerException if called before any context has been made.
        return java.util.Objects.requireNonNull(instance);
    }

    private norterex.HistoryStore commitHistory;
    private norterex.CommitEditorSettings commitEditorSettings;
    private norterex.SettingsRegistry settingsRegistry;
    private norterex.JiraService jiraService;
    private norterex.ImageRegistry imageRegistry;

    // the commit messages of the repositories and their history
    @NotNull
    public synchronized norterex.HistoryStore getCommitHistory()
    {
        // Like every synchronized getter here, this builds the object on the first call under this
        // object's lock. Racing first calls therefore share one instance, and it is never rebuilt.
        if (commitHistory == null) {
            commitHistory = new norterex.HistoryStore();
        }
        return commitHistory;
    }

    // what the commit message editors read from preferences.yml, with the spell check (user words in the settings directory)
    @NotNull
    public synchronized norterex.CommitEditorSettings getCommitEditorSettings()
    {
        if (commitEditorSettings == null) {
            // The editor settings and the spell check are given the same general settings store.
            final SettingsStore preferences = settings.getGeneralSettings();
            commitEditorSettings = new norterex.CommitEditorSettings(preferences,
                new norterex.SpellCheckService(preferences, modelContext.getAppEnvironment().getSettingsDir()));
        }
        return commitEditorSettings;
    }

    // the listeners of setting changes (the commit message editors follow "settings.preferences.commitMessage")
    @NotNull
    public synchronized norterex.SettingsRegistry getSettingsRegistry()
    {
        if (settingsRegistry == null) {
            settingsRegistry = new norterex.SettingsRegistry();
        }
        return settingsRegistry;
    }

    // reads the issues of JIRA projects for the commit message
    @NotNull
    public synchronized norterex.JiraService getJiraService()
    {
        if (jiraService == null) {
            jiraService = new norterex.JiraService();
        }
        return jiraService;
    }

    @NotNull
    public synchronized norterex.ImageRegistry getImageRegistry()
    {
        if (imageRegistry == null) {
            imageRegistry = new norterex.ImageRegistry();
        }
        return imageRegistry;
    }

    // what the repository models use: Git executable, background executor, file system
    @NotNull
    public norterex.AppContext getModelContext()
    {
        return modelContext;
    }

    @NotNull
    public Executor getExecutor()
    {
        return executor;
    }

    // the user interface's state (ui-state.yml)
    @NotNull
    public SettingsStore getConfig()
    {
        return settings.getStores().getUiState();
    }

    // the program settings that the status bar shows (the Git executable)
    @NotNull
    public AppSettings getProgressConfig()
    {
        return settings.getAppSettings();
    }

    // the date formats of the refs views
    @NotNull
    public DateFormats getRefsConfig()
    {
        return DateFormats.getInstance();
    }

    // the theme colours the views paint with
    @NotNull
    public synchronized HistoryLoader getObjectLookup()
    {
        // Needs the display. It is built on the first call of either getObjectLookup or
        // getThemeConfig, and both return this one object.
        if (colors == null) {
            colors = new HistoryLoader(display);
        }
        return colors;
    }

    @NotNull
    public HistoryLoader getThemeConfig()
    {
        return getObjectLookup();
    }

    // the repositories list (repositories.yml)
    @NotNull
    public RepoSet getRepositoryManager()
    {
        return settings.getRepositories();
    }

    // the general settings (preferences.yml)
    @NotNull
    public SettingsStore getFileConfig()
    {
        // Reads the same settings.getGeneralSettings() as getDisplayConfig and getLabelConfig.
        // getConfig and getGraphConfig likewise share the UI state store.
        return settings.getGeneralSettings();
    }

    @NotNull
    public SettingsStore getDisplayConfig()
    {
        return settings.getGeneralSettings();
    }

    @NotNull
    public SettingsStore getGraphConfig()
    {
        return settings.getStores().getUiState();
    }

    // Git as the views run it
    @NotNull
    public norterex.AppContext getGitSupport()
    {
        // getGitSupport, getRemoteSupport and getModelContext all return the one model context.
        return modelContext;
    }

    @NotNull
    public norterex.AppContext getRemoteSupport()
    {
        return modelContext;
    }

    @NotNull
    public synchronized GitServices getGraphOptions()
    {
        if (gitServices == null) {
            // Taken from the model context once. Later calls return this first result even if
            // getServices would give another.
            gitServices = modelContext.getServices();
        }
        return gitServices;
    }

    // which date of a commit is shown
    @NotNull
    public synchronized DataFilter getLabelConfig()
    {
        if (dateFilter == null) {
            dateFilter = new DataFilter(settings.getGeneralSettings());
        }
        return dateFilter;
    }

    @NotNull
    public synchronized Preferences getViewConfig()
    {
        if (preferences == null) {
            preferences = new Preferences(settings);
        }
        return preferences;
    }

    @NotNull
    public NotificationCenter getNotifier()
    {
        return notifications;
    }

    @NotNull
    public SettingsModel getRemoteConfig()
    {
        return settings;
    }

    // the repository window's settings (std.yml): the advanced mode and the advanced actions it allows
    @NotNull
    public synchronized norterex.AdvancedSettings getAdvancedSettings()
    {
        if (advancedSettings == null) {
            // The set passed in starts empty; a CopyOnWriteArraySet allows changes while it is
            // being iterated.
            advancedSettings = norterex.AdvancedSettings.create(settings.getSettingsDir(), settings.getAppSettings(), new java.util.concurrent.CopyOnWriteArraySet<>());
        }
        return advancedSettings;
    }

    // the filter fields of the views, which the "filter by message" action fills
    @NotNull
    public norterex.FilterSource getFilterSource()
    {
        return a_34();
    }

    // the services of the repository windows' actions (ActionBindings), each made on first use
    private norterex.CommandsHolder commands;
    private norterex.DisposerSource disposerSource;
    private norterex.Settings repositorySettings;
    private norterex.Tools tools;
    private norterex.Sources sources;
    private norterex.Fetch fetch;
    private norterex.FsSupport fs;
    private norterex.ExternalTools externalTools;
    private norterex.WebBrowser browserLauncher;
    private norterex.GitProvider gitService;
    private norterex.AccountManager accountManager;
    private norterex.WindowState windowState;
    private norterex.UiSettings uiSettings;
    private norterex.LinkResolver linkResolver;
    private norterex.CloneSettings cloneSettings;
    private norterex.RecentRepositories recentRepositories;
    private norterex.LayoutProvider layouts;
    private norterex.Hosting hosting;
    private norterex.HostingAccounts hostingAccounts;
    private norterex.CommentStore commentStore;
    private norterex.WorkflowSettings workflowSettings;
    private norterex.DiffSettings diffSettings;
    private norterex.RepositoryHandlers repositoryHandlers;
    private norterex.ProjectInfo projectInfo;
    private norterex.UrlShortener urlShortener;
    /**
     * A separate flag because null is a valid cached result of getUrlShortener.
     */
    private boolean urlShortenerRead;

    @NotNull
    public synchronized norterex.CommandsHolder getCommands()
    {
        if (commands == null) {
            commands = new norterex.CommandsHolder();
        }
        return commands;
    }

    @NotNull
    public synchronized norterex.DisposerSource getDisposerSource()
    {
        if (disposerSource == null) {
            disposerSource = new norterex.DisposerSource();
        }
        return disposerSource;
    }

    // the repository options with the Git executable of the settings
    @NotNull
    public synchronized norterex.Settings getSettings()
    {
        if (repositorySettings == null) {
            // The Git path is read once, on the first call. A later change of path is not
            // reflected in these options.
            repositorySettings = new norterex.Settings(norterex.GitExecutable.createOptions(modelContext.getGitPath()));
        }
        return repositorySettings;
    }

    // the diff and conflict tools of tools.yml
    @NotNull
    public synchronized norterex.Tools getTools()
    {
        if (tools == null) {
            tools = new norterex.Tools(settings.getStores().getToolStore());
        }
        return tools;
    }

    @NotNull
    public synchronized norterex.Sources getSources()
    {
        if (sources == null) {
            // Built over the same repositories list that getRepositoryManager returns.
            sources = new norterex.Sources(getRepositoryManager());
        }
        return sources;
    }

    @NotNull
    public synchronized norterex.Fetch getFetch()
    {
        if (fetch == null) {
            fetch = new norterex.Fetch();
        }
        return fetch;
    }

    @NotNull
    public synchronized norterex.FsSupport getFs()
    {
        if (fs == null) {
            fs = new norterex.FsSupport();
        }
        return fs;
    }

    @NotNull
    public synchronized norterex.ExternalTools getExternalTools()
    {
        if (externalTools == null) {
            externalTools = new norterex.ExternalTools();
        }
        return externalTools;
    }

    // opens web pages in the system browser
    @NotNull
    public synchronized norterex.WebBrowser getBrowserLauncher()
    {
        if (browserLauncher == null) {
            browserLauncher = new norterex.WebBrowser();
        }
        return browserLauncher;
    }

    private norterex.SvnCloneManager svnCloneManager;

    // the background parts of the SVN clones: fetching the older revisions, then the join with the detached HEAD
    @NotNull
    public synchronized norterex.SvnCloneManager getSvnCloneManager()
    {
        if (svnCloneManager == null) {
            // getViewConfig and getGitService take this same lock. Java monitors are reentrant, so
            // these nested calls do not block. The other collaborators are new and belong to this
            // manager alone.
            svnCloneManager = new norterex.SvnCloneManager(getViewConfig(), new norterex.RepositoryStore(), getGitService(),
                                                           new norterex.RepositoryTitleFormatter(), new norterex.ProgressStore(),
                                                           new norterex.Group(), executor);
        }
        return svnCloneManager;
    }

    // the Git executable of the settings
    @NotNull
    public synchronized norterex.GitProvider getGitService()
    {
        if (gitService == null) {
            gitService = norterex.GitProvider.create(modelContext.getExecutor(false, () -> null));
        }
        return gitService;
    }

    @NotNull
    public synchronized norterex.AccountManager getAccountManager()
    {
        if (accountManager == null) {
            accountManager = new norterex.AccountManager();
        }
        return accountManager;
    }

    @NotNull
    public synchronized norterex.WindowState getWindowState()
    {
        if (windowState == null) {
            windowState = new norterex.WindowState();
        }
        return windowState;
    }

    // ui-state.yml
    @NotNull
    public synchronized norterex.UiSettings getUiSettings()
    {
        if (uiSettings == null) {
            uiSettings = new norterex.UiSettings(settings.getStores().getUiState());
        }
        return uiSettings;
    }

    @NotNull
    public synchronized norterex.LinkResolver getLinkResolver()
    {
        if (linkResolver == null) {
            linkResolver = new norterex.LinkResolver();
        }
        return linkResolver;
    }

    @NotNull
    public synchronized norterex.CloneSettings getCloneSettings()
    {
        if (cloneSettings == null) {
            cloneSettings = new norterex.CloneSettings(getConfig());
        }
        return cloneSettings;
    }

    @NotNull
    public synchronized norterex.RecentRepositories getRecentRepositories()
    {
        if (recentRepositories == null) {
            recentRepositories = new norterex.RecentRepositories();
        }
        return recentRepositories;
    }

    // the views of the active window
    @NotNull
    public synchronized norterex.LayoutProvider getLayouts()
    {
        if (layouts == null) {
            // Bound to the window that is active on the first call. Later calls keep that window's
            // layouts even after another window becomes active.
            layouts = new norterex.LayoutProvider(norterex.SwtUtil.getWindowManager().getActiveWindow());
        }
        return layouts;
    }

    @NotNull
    public synchronized norterex.Hosting getHosting()
    {
        if (hosting == null) {
            hosting = new norterex.Hosting();
        }
        return hosting;
    }

    @NotNull
    public synchronized norterex.HostingAccounts getHostingAccounts()
    {
        if (hostingAccounts == null) {
            // Shares the AccountManager instance that getAccountManager returns.
            hostingAccounts = new norterex.HostingAccounts(getAccountManager());
        }
        return hostingAccounts;
    }

    @NotNull
    public synchronized norterex.CommentStore getCommentStore()
    {
        if (commentStore == null) {
            commentStore = new norterex.CommentStore();
        }
        return commentStore;
    }

    @NotNull
    public synchronized norterex.WorkflowSettings getWorkflowSettings()
    {
        if (workflowSettings == null) {
            workflowSettings = new norterex.WorkflowSettings();
        }
        return workflowSettings;
    }

    // runs the background refresh of the sources
    @NotNull
    public java.util.concurrent.ScheduledExecutorService getRefreshScheduler()
    {
        return modelContext.getScheduler();
    }

    @NotNull
    public synchronized norterex.DiffSettings getDiffSettings()
    {
        if (diffSettings == null) {
            diffSettings = new norterex.DiffSettings();
        }
        return diffSettings;
    }

    // what opens a repository in a window; the window core adds its handler
    @NotNull
    public synchronized norterex.RepositoryHandlers getRepositoryHandlers()
    {
        if (repositoryHandlers == null) {
            repositoryHandlers = new norterex.RepositoryHandlers();
        }
        return repositoryHandlers;
    }

    // the listed repositories and how one is opened
    @NotNull
    public synchronized norterex.ProjectInfo getProjectInfo()
    {
        if (projectInfo == null) {
            // Shares the RepositoryHandlers instance of getRepositoryHandlers, so handlers added
            // there are in the very object this ProjectInfo holds.
            projectInfo = new norterex.ProjectInfo(getRepositoryManager(), getRepositoryHandlers());
        }
        return projectInfo;
    }

    // null when no shortener service is configured
    @Nullable
    public synchronized norterex.UrlShortener getUrlShortener()
    {
        // Checked instead of urlShortener == null. With no shortener configured, fromSettings runs
        // only once, and null is then returned without asking again.
        if (!urlShortenerRead) {
            urlShortener = norterex.UrlShortener.fromSettings();
            urlShortenerRead = true;
        }
        return urlShortener;
    }

    private norterex.CommandRunner commandRunner;

    // runs the repository windows' commands (cherry-pick, fetch, pull) and keeps the output of the latest one;
    // made on first use, it is then the default runner of the fetch and pull actions
    @NotNull
    public synchronized norterex.CommandRunner getCommandRunner()
    {
        if (commandRunner == null)
        {
            // Loaded before the runner is made, so the runner receives the window settings already
            // read from windows.yml.
            final norterex.WindowSettings windowSettings = new norterex.WindowSettings(a_6().resolve("windows.yml"));
            windowSettings.load();
            commandRunner = new norterex.CommandRunner(modelContext.getGitPath(), executor, getConfig(), windowSettings);
            // Set as default only here, when this context first makes its runner. A later context
            // that does the same replaces the default.
            norterex.CommandRunner.setDefault(commandRunner);
        }
        return commandRunner;
    }

    private norterex.ProviderAccounts providerAccounts;
    private norterex.ClientFactory clientFactory;

    // the hosting accounts of hosting-providers.yml with their tokens from credentials.yml
    @NotNull
    public synchronized norterex.ProviderAccounts getCredentials()
    {
        if (providerAccounts == null) {
            providerAccounts = new norterex.ProviderAccounts(settings.getStores());
        }
        return providerAccounts;
    }

    // the HTTP connections of the hosting clients
    @NotNull
    public synchronized norterex.ClientFactory getClientFactory()
    {
        if (clientFactory == null) {
            clientFactory = new norterex.ClientFactory(20000);
        }
        return clientFactory;
    }

    // a refresh request of the head, for the hosting sources
    @NotNull
    public norterex.Request newRequest(@NotNull norterex.HeadInfo head, int depth, boolean refresh, @Nullable norterex.Callback callback)
    {
        return norterex.Request.forHead(head, getSettings());
    }

    private norterex.HostingContext hostingContext;
    private norterex.HostingProviders hostingProviders;

    // the credentials and connections of the hosting jobs
    @NotNull
    public synchronized norterex.HostingContext getHostingContext()
    {
        if (hostingContext == null) {
            // Uses the same credentials and client factory as getCredentials and getClientFactory,
            // building them first if needed.
            hostingContext = new norterex.HostingContext(getCredentials(), getClientFactory());
        }
        return hostingContext;
    }

    // the pull-request services of the repositories on the hosting accounts
    @NotNull
    public synchronized norterex.HostingProviders getHostingProviders()
    {
        if (hostingProviders == null) {
            // The shell is looked up on each call of the supplier, not now, so it follows
            // whichever shell is active at that moment. SWT gives null when none is active.
            hostingProviders = new norterex.HostingProviders(this, getHostingContext(), () -> display.getActiveShell());
        }
        return hostingProviders;
    }
}
