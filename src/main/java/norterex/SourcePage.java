/*
 * Builds the clone wizard's first page: a URL combo, a target field and two Git options. Each edit
 * is checked at once with checkUrl and checkTarget. Until the user edits the target, it follows
 * the URL through nameOf. performNext copies the widget values, then runs probe through the task
 * host. Probe decides whether the source is a local Git repository, an SVN repository or a remote
 * Git repository, reports that to the listener, and turns a failure into an error notification.
 */
package norterex;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * The first page of the clone wizard: the URL (or local path) of the repository and the directory of the clone,
 * with their checks. Next finds out in the background whether the source is a Git, an SVN or a local repository
 * and tells the listener.
 */
final class SourcePage extends WizardPage {
  /**
   * Schemes that checkUrl accepts as Git. A file URL may still turn out to be SVN in probe.
   */
  private static final Set<String> GIT_SCHEMES = Set.of("http", "https", "git", "ssh", "file", "ftp", "ftps");
  /**
   * Schemes that probe sends straight to probeSvn.
   */
  private static final Set<String> SVN_SCHEMES = Set.of("svn", "svn+ssh");

  @NotNull private final RepoSet cloneSource;
  @Nullable private final String url;
  @Nullable private final Path targetPath;
  /**
   * Shown as strings in the URL list; null entries and entries that print as empty are skipped.
   */
  @NotNull private final List sourcePaths;
  private final boolean fetchAll;
  private final boolean shallow;
  @NotNull private final SvnCloneTask task;
  @NotNull private final TitleView titleView;
  @NotNull private final TaskHost taskHost;
  @NotNull private final RepositorySettings repoSettings;
  @NotNull private final GitProvider git;
  @NotNull private final CloneSourceListener listener;
  @NotNull private final NotificationService notificationService;
  @NotNull private final CloneOptions options;
  @NotNull private final Executor executor;
  @NotNull private final Callback callback;

  /**
   * These stay null until createControl runs; validate returns early until then.
   */
  private Combo urlField;
  private Text targetField;
  private Button fetchAllButton;
  private Button shallowButton;
  // the target follows the URL until the user edits it
  private boolean targetEdited;
  /**
   * True while the URL listener writes the target, so that write is not taken as a user edit.
   */
  private boolean settingTarget;

  SourcePage(@NotNull String description, @NotNull RepoSet cloneSource, @Nullable String url, @Nullable Path targetPath, @NotNull List sourcePaths,
             boolean fetchAll, boolean shallow, @NotNull SvnCloneTask task, @NotNull TitleView titleView, @NotNull TaskHost taskHost,
             @NotNull RepositorySettings repoSettings, @NotNull GitProvider git, @NotNull CloneSourceListener listener,
             @NotNull NotificationService notificationService, @NotNull CloneOptions options, @NotNull Executor executor, @NotNull Callback callback) {
    super(task, description);
    this.cloneSource = cloneSource;
    this.url = url;
    this.targetPath = targetPath;
    this.sourcePaths = sourcePaths;
    this.fetchAll = fetchAll;
    this.shallow = shallow;
    this.task = task;
    this.titleView = titleView;
    this.taskHost = taskHost;
    this.repoSettings = repoSettings;
    this.git = git;
    this.listener = listener;
    this.notificationService = notificationService;
    this.options = options;
    this.executor = executor;
    this.callback = callback;
  }

  @Override
  protected @NotNull Control createControl(@NotNull Composite parent) {
    final Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(3, false));

    new Label(panel, SWT.NONE).setText("Repository URL:");
    urlField = new Combo(panel, SWT.DROP_DOWN);
    urlField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // A LinkedHashSet drops duplicates and keeps first-seen order: the given source paths come
    // first, then the clone source's repositories.
    final Set<String> items = new LinkedHashSet<>();
    for (Object source : sourcePaths) {
      if (source != null && !source.toString().isEmpty()) {
        items.add(source.toString());
      }
    }
    for (Path repository : cloneSource.getAll()) {
      items.add(repository.toString());
    }
    urlField.setItems(items.toArray(new String[0]));
    final Button browseSource = new Button(panel, SWT.PUSH);
    browseSource.setText("Browse...");
    browseSource.addListener(SWT.Selection, e -> {
      final Path dir = chooseDirectory("Local repository to clone");
      if (dir != null) {
        urlField.setText(dir.toString());
      }
    });

    new Label(panel, SWT.NONE).setText("Target directory:");
    targetField = new Text(panel, SWT.BORDER | SWT.SINGLE);
    targetField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    if (targetPath != null) {
      targetField.setText(targetPath.toString());
      // A preset target counts as edited, so typing a URL never replaces it.
      targetEdited = true;
    }
    final Button browseTarget = new Button(panel, SWT.PUSH);
    browseTarget.setText("Browse...");
    browseTarget.addListener(SWT.Selection, e -> {
      final Path dir = chooseDirectory("Directory of the clone");
      if (dir != null) {
        targetEdited = true;
        targetField.setText(dir.toString());
      }
    });

    fetchAllButton = new Button(panel, SWT.CHECK);
    fetchAllButton.setText("Fetch all branches (Git)");
    fetchAllButton.setSelection(fetchAll);
    fetchAllButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
    shallowButton = new Button(panel, SWT.CHECK);
    shallowButton.setText("Only the newest commit (shallow clone, Git)");
    shallowButton.setSelection(shallow);
    shallowButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));

    urlField.addListener(SWT.Modify, e -> {
      if (!targetEdited) {
        final String name = nameOf(urlField.getText());
        settingTarget = true;
        targetField.setText(name.isEmpty() ? "" : options.getParentDirectory().resolve(name).toString());
        settingTarget = false;
      }
      validate();
    });
    targetField.addListener(SWT.Modify, e -> {
      // Any change not made by the URL listener stops the target from following the URL.
      if (!settingTarget) {
        targetEdited = true;
      }
      validate();
    });
    // The URL is set after the listeners are added, so its Modify event fills in the target.
    // validate then runs once more, in case no event followed.
    urlField.setText(url != null ? url : "");
    validate();
    return panel;
  }

  @Override
  protected void onShow() {
    // Without a shell yet, the title view is not attached.
    final org.eclipse.swt.widgets.Shell shell = task.getShell();
    if (shell != null) {
      titleView.attach(shell);
    }
    validate();
  }

  @Override
  protected void performNext() {
    final String source = urlField.getText().trim();
    // A relative target resolves against the working directory; for example, "a/../b" becomes
    // cwd/b.
    final Path target = Paths.get(targetField.getText().trim()).toAbsolutePath().normalize();
    // The widget values are read here, on the UI thread, because probe runs later in the task
    // host.
    final boolean all = fetchAllButton.getSelection();
    final boolean newestOnly = shallowButton.getSelection();
    task.setCurrentPath(target);
    task.setBusy(true);
    titleView.setTitle(source);
    // On success only the busy state is cleared, since probe has already told the listener. On
    // failure the message is shown with the callback.
    taskHost.run(() -> {
      probe(source, target, all, newestOnly);
      return Boolean.TRUE;
    }, done -> task.setBusy(false), error -> {
      task.setBusy(false);
      notificationService.showError("Clone", "The repository " + source + " cannot be cloned:\n\n" + error.getMessage(), callback);
    }, task.getUiContext());
  }

  private void validate() {
    // Covers calls made before createControl or after the page's widgets are disposed.
    if (urlField == null || urlField.isDisposed()) {
      return;
    }
    // The target is checked only when the URL is fine, so the page shows one error at a time.
    String error = checkUrl(urlField.getText());
    if (error == null) {
      error = checkTarget(targetField.getText());
    }
    setError(error);
  }

  /** What is wrong with the URL (or path) of the source, null when nothing. */
  static @Nullable String checkUrl(@NotNull String text) {
    final String value = text.trim();
    if (value.isEmpty()) {
      return "Enter the URL of the repository to clone, or the path of a local repository.";
    }
    if (value.contains("://")) {
      try {
        final URI uri = new URI(value);
        final String scheme = uri.getScheme() != null ? uri.getScheme().toLowerCase(Locale.ROOT) : "";
        if (!GIT_SCHEMES.contains(scheme) && !SVN_SCHEMES.contains(scheme)) {
          return "The URL has an unknown scheme '" + scheme + "'.";
        }
        if (!scheme.equals("file") && (uri.getHost() == null || uri.getHost().isEmpty())) {
          return "The URL has no host name.";
        }
        return null;
      }
      catch (URISyntaxException e) {
        return "The URL is invalid: " + e.getReason() + ".";
      }
    }
    // An scp-like address is accepted without further checks; reachability shows only in probe.
    if (isScpLike(value)) {
      return null;
    }
    // Anything else is a local path that must be an existing directory. Whether it holds a
    // repository is checked only by probe's rev-parse.
    final Path path = PathUtil.parsePath(value);
    if (path == null) {
      return "The URL is invalid.";
    }
    if (!Files.isDirectory(path)) {
      return "There is no directory " + value + ".";
    }
    return null;
  }

  /** What is wrong with the target directory, null when nothing: it must be new or empty. */
  static @Nullable String checkTarget(@NotNull String text) {
    final String value = text.trim();
    if (value.isEmpty()) {
      return "Enter the directory for the clone.";
    }
    final Path path = PathUtil.parsePath(value);
    if (path == null) {
      return "The target directory is invalid.";
    }
    // A path that does not exist passes. An existing one must be a directory with no entries.
    if (Files.exists(path)) {
      if (!Files.isDirectory(path)) {
        return "The target " + value + " is a file.";
      }
      // try-with-resources closes the directory stream that Files.list opens.
      try (Stream<Path> children = Files.list(path)) {
        if (children.findAny().isPresent()) {
          return "The target directory " + value + " is not empty.";
        }
      }
      catch (java.io.IOException e) {
        return "The target directory " + value + " cannot be read.";
      }
    }
    return null;
  }

  /** The directory name a clone of the source gets: its last path segment without ".git". */
  static @NotNull String nameOf(@NotNull String source) {
    // Backslashes become '/' and trailing slashes go; for example, "C:\work\app\" becomes
    // "C:/work/app".
    String name = source.trim().replace('\\', '/').replaceAll("/+$", "");
    // The cut is after the last '/' or ':', whichever comes later, so "git@host:app.git" gives
    // "app.git" and then "app". With neither character present, the index is -1 + 1 = 0 and the
    // whole string is kept.
    name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf(':')) + 1);
    if (name.endsWith(".git")) {
      name = name.substring(0, name.length() - 4);
    }
    // A name of "trunk" gives "", so the URL listener leaves the target empty.
    return name.equals("trunk") ? "" : name;
  }

  // user@host:path, as Git takes it for ssh
  private static boolean isScpLike(@NotNull String value) {
    return value.matches("[A-Za-z0-9._+-]+@[A-Za-z0-9.-]+:.+");
  }

  // runs in the background
  private void probe(@NotNull String source, @NotNull Path target, boolean all, boolean newestOnly) throws GitException {
    final GitExecutable gitExecutable = git.getGitExecutable();
    // A local source is first checked with rev-parse. A directory that is not a repository makes
    // it throw a GitException, which performNext reports as an error.
    if (!source.contains("://") && !isScpLike(source)) {
      final Path local = Paths.get(source).toAbsolutePath().normalize();
      gitExecutable.newRunner(local, null).run("rev-parse", "--git-dir");
      // Lists the short names of the local branches under refs/heads.
      final List<String> branches = new ArrayList<>(GitCommandRunner.lines(
        gitExecutable.newRunner(local, null).run("for-each-ref", "--format=%(refname:short)", "refs/heads")));
      listener.onLocalRepository(local, branches);
      return;
    }
    // An scp-like source has no "://" and is treated as ssh.
    final String scheme = source.contains("://") ? source.substring(0, source.indexOf("://")).toLowerCase(Locale.ROOT) : "ssh";
    // && binds tighter than ||, so this means an SVN scheme, or a file URL inside an SVN
    // repository.
    if (SVN_SCHEMES.contains(scheme) || scheme.equals("file") && isSvnRepositoryDirectory(source)) {
      listener.onSvnRepository(probeSvn(source, target));
      return;
    }
    // ls-remote needs a working directory: the parent directory if it exists, otherwise the user's
    // home.
    final Path dir = Files.isDirectory(options.getParentDirectory()) ? options.getParentDirectory() : Paths.get(System.getProperty("user.home"));
    try {
      // "--" keeps a source that starts with '-' from being read as an option. --symref makes the
      // HEAD line name the default branch.
      final String output = gitExecutable.newRunner(dir, null).run(Arrays.asList("ls-remote", "--symref", "--", source, "HEAD", "refs/heads/*"));
      listener.onGitRepository(new GitRepositoryInfo(source, target, all, newestOnly), new RemoteRefParser(output));
    }
    catch (GitException e) {
      // an http(s) URL may be an SVN repository as well
      if (scheme.equals("http") || scheme.equals("https")) {
        // If the SVN probe fails as well, the original Git error is rethrown, so the user sees
        // Git's message.
        final SvnRepositoryInfo svn;
        try {
          svn = probeSvn(source, target);
        }
        catch (GitException svnFailure) {
          throw e;
        }
        listener.onSvnRepository(svn);
        return;
      }
      throw e;
    }
  }

  // a file: URL of an SVN repository, or of a directory in one
  private static boolean isSvnRepositoryDirectory(@NotNull String source) {
    try {
      // Walks from the URL's path up through its parents, looking for the db directory, format
      // file and hooks directory that an SVN repository root contains. A malformed URL ends as
      // false in the catch.
      Path dir = Paths.get(URI.create(source));
      while (dir != null) {
        if (Files.isDirectory(dir.resolve("db")) && Files.isRegularFile(dir.resolve("format")) && Files.isDirectory(dir.resolve("hooks"))) {
          return true;
        }
        dir = dir.getParent();
      }
      return false;
    }
    catch (IllegalArgumentException e) {
      return false;
    }
  }

  @NotNull
  private static SvnRepositoryInfo probeSvn(@NotNull String source, @NotNull Path target) throws GitException {
    try {
      // Trailing slashes are dropped before parsing.
      final SVNURL svnUrl = SVNURL.parseURIEncoded(source.replaceAll("/+$", ""));
      final SVNRepository svn = RepositoryStore.openSvn(svnUrl);
      try {
        // Revision -1 asks about the latest revision. Anything other than a directory there is
        // rejected.
        if (svn.checkPath("", -1) != SVNNodeKind.DIR) {
          throw new GitException("There is no SVN directory at " + source + ".");
        }
        final Map<String, String> properties = new HashMap<>();
        // Records the root, UUID and latest revision as they stand at probe time.
        properties.put("root", svn.getRepositoryRoot(true).toString());
        properties.put("uuid", svn.getRepositoryUUID(true));
        properties.put("revision", String.valueOf(svn.getLatestRevision()));
        return new SvnRepositoryInfo(svnUrl, properties, target);
      }
      finally {
        // The session is closed whether or not the probe succeeds.
        svn.closeSession();
      }
    }
    catch (SVNException e) {
      // SVN failures are rewrapped as GitException, so probe and its callers deal with one
      // exception type.
      throw new GitException(e.getErrorMessage().getFullMessage(), e);
    }
  }

  @Nullable
  private Path chooseDirectory(@NotNull String title) {
    final org.eclipse.swt.widgets.Shell shell = task.getShell();
    // Without a shell, no dialog opens, and the result is treated like a cancel.
    if (shell == null) {
      return null;
    }
    final DirectoryDialog dialog = new DirectoryDialog(shell);
    dialog.setText(title);
    final String dir = dialog.open();
    // The dialog returns null when cancelled.
    return dir != null ? Paths.get(dir) : null;
  }
}
