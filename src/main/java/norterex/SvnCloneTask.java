/*
 * Runs the clone wizard dialog and acts as the listener that receives the result of probing the
 * clone source. The source page reports a Git, SVN or local repository through one of three
 * callbacks. Each callback updates the stored clone state, the message and the visible page on the
 * UI context through DisplayServices.runLater. The selection and progress pages are built in
 * createPages, and the callbacks use them, so pages must exist before any callback runs. Status
 * fields are set together through updateStatus and read back through individual getters.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SvnCloneTask extends WizardDialog implements CloneSourceListener {

    private static final Logger2 log = LogFactory.getLogger("norterex.clone");

    private final Path targetPath;
    private final RepoSet cloneSource;
    private final GitProvider gitSettings;
    private final TitleView titleView;
    private final TaskHost taskHost;
    @NotNull
    private final RepositorySettings repoSettings;
    private final Executor executor;
    private final List sourcePaths;
    private final String url;
    private final CloneOptions options;
    private final SettingsStore viewBuilder;
    private final NotificationService notificationService;
    private final boolean fetchAll;
    private final boolean shallow;

    /**
     * These two pages are assigned in createPages, not in the constructor.
     */
    private SelectionPage mainView;
    private ProgressPage progressView;
    private CloneState state;
    private Path currentPath;

    private boolean busy;
    private boolean done;
    private int progress;
    @Nullable
    private Integer exitCode;

    @Nullable
    private RefName lastError;
    private boolean resumed;

    @Nullable
    private ClonePrompt pendingPrompt;

    public SvnCloneTask(@Nullable String url, @Nullable Path targetPath, @NotNull RepoSet cloneSource, @NotNull GitProvider gitSettings, @NotNull TitleView titleView, @NotNull TaskHost taskHost, @NotNull RepositorySettings repoSettings, @NotNull List sourcePaths, boolean fetchAll, boolean shallow, @NotNull NotificationService notificationService, @NotNull CloneOptions options, @NotNull SettingsStore viewBuilder, @NotNull Executor executor, @NotNull Callback continuation) {
        super(268437616, "sgClone", com.miratra.norterex.Images.cloneWizardImage(), continuation);
        // Requires at least one source path; an empty list throws here.
        Preconditions.checkState(sourcePaths.size() > 0);
        this.url = url;
        this.targetPath = targetPath;
        this.cloneSource = cloneSource;
        this.gitSettings = gitSettings;
        this.titleView = titleView;
        this.taskHost = taskHost;
        this.repoSettings = repoSettings;
        this.sourcePaths = sourcePaths;
        this.notificationService = notificationService;
        this.fetchAll = fetchAll;
        this.shallow = shallow;
        this.executor = executor;
        this.options = options;
        this.viewBuilder = viewBuilder;
        // Gives the wizard an initial state before any source callback replaces it.
        this.setState(CloneStates.initial());
    }

    @Override
    protected void createPages() {
        // The source page is not kept in a field. It receives this dialog both as its owner and as
        // the listener for the source callbacks.
        new SourcePage("Specify the repository to clone.", this.cloneSource, this.url, this.targetPath, this.sourcePaths, this.fetchAll, this.shallow, this, this.titleView, this.taskHost, this.repoSettings, this.gitSettings, this, this.notificationService, this.options, this.executor, this.getCallback());
        this.mainView = new SelectionPage(this, this.viewBuilder, this.taskHost);
        this.progressView = new ProgressPage(this.cloneSource, this.titleView, this, this.getCallback());
    }

    @Override
    public void onGitRepository(@NotNull GitRepositoryInfo model, @NotNull RemoteRefParser parser) {
        final ActionResult task = this.mainView.prepare(model, this.getCallback());
        boolean supportsExternals = false;
        try {
            supportsExternals = this.gitSettings.getGitExecutable().supportsExternals();
        } catch (GitException e) {
            log.error(e.getMessage());
        }

        // Copied into an effectively final local so the lambda can capture the result.
        final boolean externalsSupported = supportsExternals;
        DisplayServices.runLater(() -> {
            SvnCloneTask.this.setState(CloneState.forGit(model));
            SvnCloneTask.this.titleView.setTitle(model.toDisplayString(false));
            SvnCloneTask.this.showMessage(CloneMessages.forGit(model), (SvnRepositoryInfo) null);
            SvnCloneTask.this.mainView.setEntries(parser.getRefs(), parser.getDefaultRef(), externalsSupported);
            // The prepared action runs before the selection page is enabled and shown.
            task.runInEdt(this.getCallback());
            SvnCloneTask.this.setPageEnabled(SvnCloneTask.this.mainView, true);
            SvnCloneTask.this.showPage(SvnCloneTask.this.mainView);
        }, getUiContext());
    }

    @Override
    public void onSvnRepository(@NotNull SvnRepositoryInfo error) {
        DisplayServices.runLater(() -> {
            SvnCloneTask.this.setState(CloneState.forSvn(error.getUrl(), error.getUrl(), error.getProperties(), null));
            SvnCloneTask.this.titleView.setTitle(error.getUrl().toString());
            SvnCloneTask.this.showMessage(CloneMessages.forSvn(error), error);
            SvnCloneTask.this.setPageEnabled(SvnCloneTask.this.mainView, false);
            SvnCloneTask.this.updateStatus(false, null, false, null, 0, SvnCloneTask.this.exitCode);
            SvnCloneTask.this.showPage(SvnCloneTask.this.progressView);
            NotificationBuilder builder = NotificationBuilder.create("sgSvnIntegrationEndOfLife", "SVN Integration End-Of-Life Notice", "The SVN integration will be discontinued on Dec 31, 2022.", "For more details, please refer to the official [https://www.vendor.example/blog/?p=5060 end-of-life announcement].", false, SvnCloneTask.this.getCallback());
            builder.addButton(new ButtonAction(false, false, false), Icon.DEFAULT);
            builder.show(Dismiss.DEFAULT);
        }, getUiContext());
    }

    @Override
    public void onLocalRepository(@NotNull Path path, @NotNull List repoList) {
        DisplayServices.runLater(() -> {
            SvnCloneTask.this.showMessage(CloneMessages.forLocal(path), (SvnRepositoryInfo) null);
            SvnCloneTask.this.setState(CloneState.forLocal(path));
            SvnCloneTask.this.mainView.setEntries(repoList, null, false);
            SvnCloneTask.this.setPageEnabled(SvnCloneTask.this.mainView, true);
            SvnCloneTask.this.showPage(SvnCloneTask.this.mainView);
        }, this.getUiContext());
    }

    public void setState(CloneState state) {
        this.state = state;
    }

    public Path getCurrentPath() {
        return this.currentPath;
    }

    public void setCurrentPath(Path currentPath) {
        this.currentPath = currentPath;
    }

    public CloneState getState() {
        return this.state;
    }

    public boolean isBusy() {
        return this.busy;
    }

    @Nullable
    public RefName getLastError() {
        return this.lastError;
    }

    public boolean isResumed() {
        return this.resumed;
    }

    /**
     * Replaces all six status values at once, so a null prompt or error clears any earlier one.
     */
    public void updateStatus(boolean busy, @Nullable RefName lastError, boolean resumed, @Nullable ClonePrompt prompt, int progress, @Nullable Integer exitCode) {
        this.busy = busy;
        this.lastError = lastError;
        this.resumed = resumed;
        this.pendingPrompt = prompt;
        this.progress = progress;
        this.exitCode = exitCode;
    }

    public boolean isDone() {
        return this.done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public int getProgress() {
        return this.progress;
    }

    @Nullable
    public Integer getExitCode() {
        return this.exitCode;
    }

    @Nullable
    public ClonePrompt getPendingPrompt() {
        return this.pendingPrompt;
    }

    /**
     * Passing null for the SVN repository clears any value the progress page held before.
     */
    private void showMessage(@Nullable String message, @Nullable SvnRepositoryInfo svnRepository) {
        this.progressView.setMessage(message);
        this.progressView.setSvnRepository(svnRepository);
    }

}
