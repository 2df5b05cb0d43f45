/*
 * Serves as the shared base for a code-hosting integration, keeping one HostingState per
 * repository in a store keyed by repository and provider. refreshBranch is the only place here
 * that creates and stores a state. Nearly every other method reaches it through getState or
 * getEnabledState, which return null while the hosting preference is off, so a null state means
 * "disabled" throughout. Pull requests reach the branch browser in two steps: getEntries hands
 * items to the subclass, and refreshFromUpdate runs updateBranchBrowser, which attaches outgoing
 * requests to tracking branches and incoming ones to local items or the pull-request category.
 * Comment reading, painting, editing and deletion, plus the context-menu actions, all read the
 * same state, while subclasses supply the protected abstract hooks. Reads and writes of the store
 * mostly run under the lock on this instance, and listeners hear only about the state currently
 * stored.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractHostingProvider implements HostingIntegration, CommentProvider
{
  private static final Logger2 log = LoggerFactory.getLogger("norterex.hosting");
  
  /**
   * One shared shortener, used by paintComment to fit comment text into the pixels left beside the
   * author and date.
   */
  private static final TextShortener textTruncator = TextShortener.INSTANCE;

  /**
   * Browser category that holds incoming pull-request entries not linked to a local item; fillTree
   * shows it only while the state has at least one pull request.
   */
  private final CustomBrowserCategory pullRequestTree;
  /**
   * Fired by notifyStateChanged with this provider as the argument; addListener wraps each
   * ProviderListener in a Consumer before attaching it here.
   */
  private final ListenerList listeners = new ListenerList();
  // what addListener attached for each listener, so that removeListener can detach it
  private final Map<ProviderListener, Consumer<Object>> attachedListeners = new ConcurrentHashMap<>();
  /**
   * Passed unchanged to createState, buildPullRequestItems and reuseEntries.
   */
  private final Listener2 context;
  /**
   * Returned by getSource only when it is asked about pullRequestTree.
   */
  private final BrowserSource pullRequestsSource;
  /**
   * Holds the current state per repository for this provider; a stored null means no hosting
   * configuration was found at the last refresh.
   */
  private final HostingStateStore stateStore;
  final HostingServices services;

  /**
   * One Sink per repository root and source ref, created by createPullRequest on first use and
   * reused on later calls with the same key.
   */
  private final Map pendingRequests = new HashMap();
  final String providerName;
  final UiContext uiContext;
  private final UsageTracker usageTracker;
  private final ProviderDescriptor providerDescriptor;
  /**
   * Only consulted by canAddComment: when false, comments can be added on the right side only.
   */
  private final boolean leftSideEnabled;
  /**
   * Prefix of every usage event; trackEvent joins it with a dot, so prefix "p" and event "refresh"
   * count "p.refresh".
   */
  @NotNull
  private final String actionPrefix;

  /**
   * Passed to the renderer, the pull-request actions and the comment commands; setViewMode
   * replaces it.
   */
  ViewMode viewMode = ViewMode.DEFAULT;

  /**
   * Pair of a comment id (null for a new comment) and a text; openCommentDialog prefers this text
   * when the id matches. It is read without locking, and volatile makes a write from another
   * thread visible.
   */
  volatile Pair cachedComment;

  @NotNull
  protected abstract WebUrl createBrowserItem(@NotNull RemoteConfig remoteConfig, @NotNull IdSource commit);

  protected abstract boolean canShowComment(@NotNull CommentTarget target);

  /**
   * A null result means the repository has no hosting setup: handleRefreshed then reports
   * unavailable and refreshBranch stores a null state.
   */
  @Nullable
  protected abstract HostingConfiguration findLocalBranch(@NotNull RepositoryContext repositoryContext);

  /**
   * Called by getEntries with the current items indexed by key so the subclass can reuse them, for
   * example through addFetchedEntry.
   */
  protected abstract List buildItems(@NotNull HostingState state, @NotNull Map remoteItems, @NotNull Set branches, @NotNull Map itemsByKey, @NotNull ObjectLookup objectLookup);

  /**
   * Turns a set of pull requests into browser entries; distributeBrowserEntries casts the result
   * for incoming requests to PullRequestEntry.
   */
  protected abstract List buildPullRequestItems(Set pullRequests, @NotNull Listener2 context);

  /**
   * Runs after state.configure in refreshBranch, outside the provider lock.
   */
  protected abstract void applyRefreshResult(@NotNull HostingState state, @NotNull BranchRefresh refresh, @NotNull ConfigReader configReader);

  protected abstract MergeOperation createMergeAction(@NotNull HostingState state, boolean flag, @Nullable Set refs, @NotNull MergeOptions options, @NotNull PullRequestViewMode viewMode, @NotNull HostingServices services, @NotNull Callback callback);

  /**
   * Receives the previously stored state, which may be null; refreshBranch later copies the
   * previous content over on incremental refreshes.
   */
  protected abstract HostingState createState(@NotNull HostingConfiguration configuration, @NotNull RepositoryContext repositoryContext, @NotNull Listener2 context, @Nullable HostingState previousState);

  protected abstract boolean isCommentEditable(@NotNull HostingComment comment);

  protected abstract boolean canReplyTo(@NotNull HostingComment comment);

  protected abstract boolean isPullRequestActive(@NotNull PullRequest pullRequest);

  @NotNull
  protected abstract CommentActions createCommentActions();

  protected abstract boolean addCommentsFor(@NotNull ViewHost repository, @NotNull IdSource commit, @NotNull HostingState state);

  @NotNull
  protected abstract PullRequestCreator createRenderer(@NotNull ViewMode viewMode, @NotNull HostingServices services, @NotNull UiContext uiContext);

  @Nullable
  protected abstract Trigger createOpenAction(@NotNull PullRequest pullRequest, @NotNull RepositoryContext repositoryContext);

  @Nullable
  public static PullRequest findPullRequest(@NotNull HostingState state, @NotNull String id)
  {
    Set pullRequests = state.getPullRequests();

    if (pullRequests == null) {
      return null;
    }
    Set matches = new HashSet();

    for (PullRequest pullRequest : (Set<PullRequest>) pullRequests) {
      if (LocalPullRequestInfo.matches(
        pullRequest.getInfo().getId(), id))
        matches.add(pullRequest);
    }
    if (matches.size() > 0) {
      Preconditions.checkState(matches.size() == 1);
      return (PullRequest)matches.iterator().next();
    }

    return null;
  }

  @Nullable
  public static BranchBrowserEntry findBrowserEntry(@NotNull BranchEntry branch, @NotNull Map entries, @NotNull Entry entry)
  {
    RefName refName = BranchEntry.findRemoteRef(branch, entry);

    if (refName == null) {
      log.warning("No remote entry found for " + branch);
      return null;
    }
    BranchBrowserEntry browserEntry = findBrowserEntryForRemote(refName, entries, entry);
    if (browserEntry != null) {
      return browserEntry;
    }
    browserEntry = (BranchBrowserEntry)entries.get(refName);

    if (browserEntry != null) {
      return browserEntry;
    }
    log.warning("No branch-browser entry found for " + branch);
    return null;
  }

  protected AbstractHostingProvider(@NotNull String providerName, @NotNull Listener2 context, @NotNull ProviderDescriptor providerDescriptor, @NotNull HostingStateStore stateStore, @NotNull HostingServices services, @NotNull UiContext uiContext, @NotNull UsageTracker usageTracker, boolean leftSideEnabled, @NotNull String actionPrefix)
  {
    this.providerName = providerName;
    this.context = context;
    // The category is ordered right after BrowserCategoryOrder.BASE and named by the descriptor,
    // the same name the browser source gets.
    this.pullRequestTree = new CustomBrowserCategory(providerDescriptor.getCategoryName(), BrowserCategoryOrder.BASE + 1, null);

    this.pullRequestsSource = BrowserSource.create(providerDescriptor.getCategoryName(), "pull-requests://", true);
    this.stateStore = stateStore;
    this.services = services;
    this.uiContext = uiContext;
    this.providerDescriptor = providerDescriptor;
    this.usageTracker = usageTracker;
    this.leftSideEnabled = leftSideEnabled;
    this.actionPrefix = actionPrefix;
  }

  @Override
  @NotNull
  public final CommentProvider asRepositoryView(@NotNull ViewHost repository)
  {
    return this;
  }

  @Override
  public final boolean isReady(@NotNull ViewHost repository)
  {
    // Reads the store directly, so a stored ready state counts even while the hosting preference
    // is off.
    HostingState state = this.stateStore.get(repository, this);

    return (state != null) && (state.isReady());
  }

  @Override
  public final boolean handleRefreshed(@NotNull RepositorySnapshot snapshot, boolean refresh)
  {
    // The non-short-circuit & gives the same result as && here but always evaluates both operands.
    boolean enabled = refresh & this.services.getHostingPreferences().isEnabled();
    RepositoryContext repositoryContext = RepositoryContext.of(snapshot.getRepositoryState(), snapshot.getSettings().getHostingSettings());
    // Because != binds tighter than &, this is enabled & (configuration != null), and
    // findLocalBranch runs even when enabled is already false.
    boolean available = enabled & findLocalBranch(repositoryContext) != null;
    HostingState state = getEnabledState(repositoryContext.getRepository());

    // An existing state is invalidated and fed the new snapshot only when available; the return
    // value reports availability even when no state is stored yet.
    if ((available) && (state != null)) {
      state.invalidate();
      state.update(snapshot);
    }
    return available;
  }

  @Override
  public final boolean refreshBranch(@NotNull BranchRefresh refresh, @NotNull ConfigReader configReader, boolean fullRefresh, boolean enabled)
  {
    RepositoryContext repositoryContext = RepositoryContext.from(refresh.getRepositoryState());
    HostingConfiguration configuration = findLocalBranch(repositoryContext);
    // The subclass lookup runs before any locking; result combines the caller's flag, the
    // preference and the presence of a configuration.
    boolean result = enabled & this.services.getHostingPreferences().isEnabled() & configuration != null;
    HostingState state;
    // Reading the previous state, creating the new one and storing it happen under one lock, so
    // two refreshes of the same repository cannot interleave these steps.
    synchronized (this) {
      HostingState previousState = this.stateStore.get(repositoryContext.getRepository(), this);
      state = configuration != null ? createState(configuration, repositoryContext, this.context, previousState) : null;

      // Content is carried over only on an incremental refresh with result true. For example,
      // fullRefresh false, enabled true, preference on and a configuration present gives a new
      // state that starts as a copy of the old one.
      if ((!fullRefresh) && (previousState != null) && (state != null) && (result)) {
        state.copyFrom(previousState);
      }
      // A state is stored whenever a configuration exists, even when result is false because
      // enabled or the preference is off; without a configuration the entry is cleared.
      if (state != null) {
        trackEvent("refresh");
        this.stateStore.put(repositoryContext.getRepository(), this, state);
        state.attach(this);
      } else {
        this.stateStore.put(repositoryContext.getRepository(), this, null);
      }
    }
    // configure and applyRefreshResult run after the lock is released, when the new state is
    // already in the store and visible to readers.
    if (state != null) {
      state.configure(refresh.getRepositoryState().getConfig().getRemotes(), configReader.getHostingSettings());

      applyRefreshResult(state, refresh, configReader);

      Set pullRequests = state.getPullRequests();

      // The two follow-up usage events are counted only when the refresh produced at least one
      // pull request or comment.
      if ((pullRequests != null) && (pullRequests.size() > 0)) {
        trackEvent("refresh.prs");
      }
      Set comments = state.getComments();

      if ((comments != null) && (comments.size() > 0)) {
        trackEvent("refresh.comments");
      }
    }

    return result;
  }

  @Override
  @NotNull
  public final List getEntries(@NotNull ViewHost repository, @NotNull Set branches, @NotNull ObjectLookup objectLookup, @NotNull Set items)
  {
    // The state is taken under the lock, and the rest of the method works on that reference
    // without holding it.
    HostingState state;
    synchronized (this) {
      state = this.stateStore.get(repository, this);
    }
    if (state == null) {
      return Collections.emptyList();
    }
    // isEnabled goes through getState, which also returns null while the preference is off.
    if (!isEnabled(repository)) {
      return Collections.emptyList();
    }

    // Items are indexed by key for the subclass; if two items share a key, the later one wins.
    Map itemsByKey = new HashMap();

    for (BranchItem item : (Set<BranchItem>) items) {
      itemsByKey.put(item.getKey(), item);
    }
    return buildItems(state, state.getRemoteItems(), branches, itemsByKey, objectLookup);
  }

  @Override
  public final void refreshFromUpdate(@NotNull BranchBrowserModel model)
  {
    DisplayServices.ensureLoaded();
    ViewHost repository = model.getRepository();
    HostingState state;
    synchronized (this) {
      state = this.stateStore.get(repository, this);
    }
    // A null state is passed on as is, which makes updateBranchBrowser clear the pull-request
    // category and every entry's children.
    updateBranchBrowser(model, state);
  }

  @Override
  @Nullable
  public final BrowserSource getSource(@NotNull ViewHost repository, @NotNull BrowserCategory category)
  {
    // Compared by identity, so only this provider's own category object yields the pull-request
    // source.
    if (category == this.pullRequestTree) {
      return this.pullRequestsSource;
    }

    return null;
  }

  @Override
  @Nullable
  public final Detail getDetailFor(@NotNull ViewHost repository, @NotNull BranchItem item)
  {
    if ((item instanceof LocalPullRequestItem)) {
      return PullRequestDetails.create(((LocalPullRequestItem)item).getLocalInfo().getPullRequestId());
    }

    return null;
  }

  @Override
  public final void fillTree(@NotNull ViewHost repository, @NotNull List items, @NotNull TreeBuilder treeBuilder)
  {
    // The category is added only when the stored state has at least one pull request; local
    // pull-request items are added to it after the lock is released.
    if (!isEnabled(repository)) {
      return;
    }
    synchronized (this) {
      HostingState state = this.stateStore.get(repository, this);
      if (state == null) {
        return;
      }
      Set pullRequests = state.getPullRequests();

      if ((pullRequests != null) && (!pullRequests.isEmpty())) {
        treeBuilder.addCategory(this.pullRequestTree);
      }
    }
    for (BranchItem item : (List<BranchItem>) items) {
      if (!(item instanceof LocalPullRequestItem))
        continue;
      treeBuilder.addItem(this.pullRequestTree, item);
    }
  }

  @Override
  @Nullable
  public TreeNode findMatchingItem(@NotNull ViewHost repository, @NotNull BrowserItem item, @NotNull Set nodes, @NotNull Set selectedNodes)
  {
    if ((item instanceof LocalPullRequestItem)) {
      PullRequestItem pullRequestItem = ((LocalPullRequestItem)item).getPullRequestItem();
      // A local item not linked to an entry yields null here, and Objects.equals then matches only
      // an entry whose pull request is also null.
      PullRequest pullRequest = pullRequestItem != null ? pullRequestItem.getPullRequest() : null;

      for (TreeNode node : (Set<TreeNode>) nodes) {
        BrowserItem nodeItem = node.getItem();
        if ((nodeItem instanceof PullRequestEntry) && (Objects.equals(pullRequest, ((PullRequestItem)nodeItem).getPullRequest()))) {
          return node;
        }
      }
    }
    else if ((item instanceof PullRequestEntry)) {
      PullRequest pullRequest = ((PullRequestItem)item).getPullRequest();
      for (TreeNode node : (Set<TreeNode>) nodes) {
        BrowserItem nodeItem = node.getItem();
        if ((nodeItem instanceof LocalPullRequestItem))
        {
          PullRequestItem pullRequestItem = ((LocalPullRequestItem)nodeItem).getPullRequestItem();
          if (Objects.equals(pullRequest, pullRequestItem != null ? pullRequestItem.getPullRequest() : null))
          {
            return node;
          }
        }
      }
    }
    return null;
  }

  @Override
  public final boolean supportsAction(@NotNull ViewHost repository, @NotNull String action)
  {
    // Answers false for every action name.
    return false;
  }

  @Override
  public final void addListener(@NotNull ProviderListener listener)
  {
    // The wrapper casts the fired argument back to a provider; notifyStateChanged always fires
    // with this instance.
    final Consumer<Object> attached = provider -> listener.notifyChanged((AbstractHostingProvider)provider);
    // Remembered by listener so removeListener can detach the very same wrapper object.
    this.attachedListeners.put(listener, attached);
    this.listeners.attach(attached);
  }

  @Override
  public final void removeListener(@NotNull ProviderListener listener)
  {
    // Removing a listener that was never added finds no wrapper and changes nothing.
    final Consumer<Object> attached = this.attachedListeners.remove(listener);
    if (attached != null) {
      this.listeners.remove(attached);
    }
  }

  @Override
  @NotNull
  public final synchronized List getActions(@NotNull ViewHost repository) {
    HostingState state = getEnabledState(repository);
    if (state == null) {
      return Collections.emptyList();
    }
    Map commitComments;
    FileComments fileComments;
    synchronized (state) {
      commitComments = state.getCommitComments();
      fileComments = state.getFileComments();
    }

    List actions = new ArrayList();
    if (commitComments != null) {
      for (IdSource commit : (Set<IdSource>) commitComments.keySet()) {
        actions.addAll((Collection)commitComments.get(commit));
      }
    }
    if (fileComments != null) {
      for (IdSource commit : (Set<IdSource>) fileComments.getCommits()) {
        for (RepoPath path : (Set<RepoPath>) fileComments.getPaths(commit)) {
          actions.addAll(fileComments.getComments(commit, path, Side.BOTH));
        }
      }
    }
    return actions;
  }

  @Override
  @NotNull
  public final synchronized List getCommentActions(@NotNull ViewHost repository, @NotNull IdSource commit) {
    // Commit comments come first, followed by a single CommentGroup wrapping all file comments of
    // the commit. For example, 2 commit comments and 3 file comments give a list of 3 elements.
    List actions = new ArrayList(findCommentsFor(repository, commit));
    List noteItems = getNoteItems(repository, commit);

    if (noteItems.size() > 0) {
      actions.add(new CommentGroup(noteItems));
    }
    return actions;
  }

  @Override
  public final synchronized void addCommentMenu(@NotNull ViewHost repository, @NotNull IdSource commit, @NotNull Content content) {
    // Each comment's header is written at depth 2, and its body is appended at depth 1 only when
    // appendHeader returns true.
    List comments = findCommentsFor(repository, commit);

    if (comments.isEmpty()) {
      return;
    }
    for (CommitComment comment : (List<CommitComment>) comments) {
      content.setDepth(2);
      if (CommentRenderer.appendHeader(comment, 
        content, 
        this.services.getFormats().getDateTimeFormat(), 
        Styles.PRIMARY, 
        Styles.SECONDARY)) {
        content.setDepth(1);
        comment.appendTo(content);
      }
    }
  }

  @NotNull
  public final synchronized List getNoteItems(@NotNull ViewHost repository, @NotNull IdSource commit) {
    HostingState state = getEnabledState(repository);
    if (state == null) {
      return Collections.emptyList();
    }
    FileComments fileComments = state.getFileComments();

    if (fileComments == null) {
      return Collections.emptyList();
    }
    List noteItems = new ArrayList();
    for (RepoPath path : (Set<RepoPath>) fileComments.getPaths(commit)) {
      noteItems.addAll(fileComments.getComments(commit, path, Side.BOTH));
    }
    return noteItems;
  }

  @Override
  public final boolean acceptsComment(@NotNull ViewHost repository, @NotNull CommentItem item)
  {
    if (!isEnabled(repository)) {
      return false;
    }
    return addCommentIfEditable(repository, (Object)item);
  }

  @Override
  public final boolean canReply(@NotNull ViewHost repository, @NotNull CommentItem item)
  {
    if ((!isEnabled(repository)) || (!(item instanceof HostingCommentItem))) {
      return false;
    }
    return canReplyTo(((HostingCommentItem)item).getComment());
  }

  @Override
  public final boolean editComment(@NotNull ViewHost repository, @NotNull CommentItem item)
  {
    if ((!isEnabled(repository)) || (!(item instanceof HostingCommentItem))) {
      return false;
    }
    HostingState state = getEnabledState(repository);
    if (state == null) {
      return false;
    }
    startReplyComment(((HostingCommentItem)item).getComment(), state.getRepositoryContext());

    return true;
  }

  @Override
  public final boolean removeComments(@NotNull ViewHost repository, @NotNull List items)
  {
    if (!isEnabled(repository)) {
      return false;
    }
    List hostingItems = new ArrayList();

    for (CommentItem item : (List<CommentItem>) items) {
      if ((item instanceof HostingCommentItem)) {
        hostingItems.add((HostingCommentItem)item);
      }
    }

    if (hostingItems.isEmpty()) {
      return true;
    }
    removeCommentsFromState(repository, hostingItems);

    return true;
  }

  @Override
  public final boolean addCommitComment(@NotNull ViewHost repository, @NotNull IdSource commit)
  {
    HostingState state = getEnabledState(repository);
    if (state == null) {
      return false;
    }
    trackEvent("comment.create.commit");

    return addCommentsFor(repository, commit, state);
  }

  @Override
  @NotNull
  public final List createCommentItems(@NotNull ViewHost repository, @NotNull Branch branch)
  {
    HostingState state = getEnabledState(repository);
    IdSource commit = (IdSource)branch.getCommit();
    if ((state == null) || (commit == null)) {
      return Collections.emptyList();
    }
    if (!state.areCommentsEnabled()) {
      return Collections.emptyList();
    }

    return Collections.singletonList(new AddCommitCommentAction(this, Messages.get("Add " + this.providerName + " Comment"), state, 
      commit));
  }

  @Override
  @NotNull
  public final synchronized List getCommentItems(@NotNull CommentLocation location, @NotNull Side side) {
    HostingState state = getEnabledState(location.getRepository());
    if (state == null) {
      return Collections.emptyList();
    }
    FileComments fileComments = state.getFileComments();

    if (fileComments == null) {
      return Collections.emptyList();
    }
    RevisionInfo revision = location.getRevision();

    if (revision == null) {
      return Collections.emptyList();
    }
    return fileComments.getComments(revision.getCommit(), 
      location.getPath(), side);
  }

  @Override
  public final boolean addCommentMenuItems(@NotNull RepositoryContext repositoryContext, @NotNull LineItem lineItem, @NotNull MenuBuilder menu)
  {
    if (!isEnabled(repositoryContext.getRepository())) {
      return false;
    }
    if ((lineItem instanceof LineComment) && (isCommentEditable(((HostingCommentItem)lineItem).getComment()))) {
      LineComment lineComment = (LineComment)lineItem;
      Trigger editAction = new EditCommentAction(this, Messages.get("Edit Comment"), lineComment, repositoryContext);
      editAction.setEnabled(lineComment.isOwn());
      menu.add(editAction);
      HostingComment comment = lineComment.getComment();
      if (canReplyTo(comment)) {
        menu.add(new ReplyCommentAction(this, Messages.get("Reply Comment"), comment, repositoryContext));
      }
      menu.add(new DeleteCommentAction(this, Messages.get("Delete Comment"), lineComment, repositoryContext));
      return true;
    }
    return false;
  }

  @Override
  public final boolean paintComment(@NotNull ViewHost repository, int left, int top, int width, LineItem lineItem, GC gc, ColorProvider colors)
  {
    if (!isEnabled(repository)) {
      return false;
    }
    if (!(lineItem instanceof LineComment)) {
      return false;
    }
    LineComment lineComment = (LineComment)lineItem;
    HostingComment comment = lineComment.getComment();
    Color color = colors.getColor("comment.textForeground");
    // Markup is turned into plain text and newlines into spaces so the comment fits on one painted
    // line.
    String text = TextUtil.toPlainText(comment.getText()).replace("\n", " ");
    // The pending marker is prepended before shortening, so it counts against the available width.
    if (comment.isPending()) {
      text = "(pending) " + text;
    }
    String details = comment.getAuthor().getName() + " at " + this.services.getFormats().getDateTimeFormat().format(comment.getDate());
    int detailsWidth = gc.textExtent(details).x;
    String shortenedText = textTruncator.shorten(text, width - detailsWidth - 20, gc);
    // The foreground color must be defined; a missing "comment.textForeground" fails checkNotNull.
    gc.setForeground((Color)Preconditions.checkNotNull(color));
    // replies are indented by their depth, the author and date are right-aligned
    gc.drawString(shortenedText, left + commentDepth(lineComment), top, true);
    gc.drawString(details, left + width - detailsWidth, top, true);
    return true;
  }

  @Override
  public final boolean openComment(@NotNull RepositoryContext repositoryContext, @NotNull LineItem lineItem)
  {
    if (!isEnabled(repositoryContext.getRepository())) {
      return false;
    }
    return addCommentIfEditable(repositoryContext.getRepository(), lineItem);
  }

  @Override
  public final boolean addPreviewCreateAction(@NotNull RepositoryContext repositoryContext, @NotNull Object location, int line, int column, @NotNull MenuBuilder menu, boolean leftSide)
  {
    log.debug("Check addPreviewCreateAction for " + this.providerName);
    HostingState state = getEnabledState(repositoryContext.getRepository());
    if (state == null) {
      log.debug("  disabled (no configuration found)");
      return false;
    }
    log.debug("  enabled");
    CommentLocation commentLocation = (CommentLocation)location;
    Callback callback = this.uiContext.getCallback();
    RevisionInfo revision = commentLocation.getRevision();
    if (revision == null) {
      return false;
    }
    IdSource commit = revision.getCommit();
    RepoPath path = commentLocation.getPath();
    PullRequest pullRequest = HostingState.findPullRequest(commit, state);
    if (pullRequest == null) {
      return false;
    }
    menu.add(new AddLineCommentAction(this, Messages.get("Add " + this.providerName + " Comment"), state, callback, pullRequest, repositoryContext, commit, path, line, leftSide, column));
    return true;
  }

  @Override
  public final boolean canAddComment(@NotNull ViewHost repository, @NotNull Side side)
  {
    HostingState state = getEnabledState(repository);
    if (state == null) {
      log.debug("  disabled (no configuration found)");
      return false;
    }
    if (!state.areCommentsEnabled()) {
      log.debug("  state present, but comments are not enabled: is the pullRequestCommentPageLimit set to 0?");
      return false;
    }
    Preconditions.checkState(side == Side.LEFT || side == Side.RIGHT);
    return isEnabled(repository) && (side == Side.RIGHT || this.leftSideEnabled && side == Side.LEFT);
  }

  @Override
  public final boolean hasBranchPair(@NotNull ViewHost repository, @NotNull RefName sourceRef, @Nullable RefName targetRef)
  {
    HostingState state = getEnabledState(repository);
    if ((state == null) || (targetRef == null)) {
      return false;
    }
    RemoteInfo remote = targetRef.getRemote();
    if (remote == null) {
      return false;
    }
    return HostingConfiguration.findRemote(state.getConfiguration(), remote) != null;
  }

  @Override
  public final boolean createPullRequest(@NotNull RepositoryContext repositoryContext, @NotNull RefName sourceRef, @Nullable RefName targetRef)
  {
    if (!isEnabled(repositoryContext.getRepository())) {
      return false;
    }
    trackEvent("pr.create");
    Sink sink = 
      (Sink)this.pendingRequests.computeIfAbsent(
      new LicenseResult(repositoryContext.getRepository().getRoot(), sourceRef), 
      (Function<LicenseResult, Sink>) key -> new Sink());

    return 
      createRenderer(this.viewMode, this.services, this.uiContext).createPullRequest(repositoryContext, sourceRef, (RefName)Preconditions.checkNotNull(targetRef), sink);
  }

  @Override
  @Nullable
  public final List getActionsFor(@NotNull RepositoryContext repositoryContext, @NotNull Branch branch)
  {
    HostingState state = getEnabledState(repositoryContext.getRepository());
    if (state == null) {
      return null;
    }
    List actions = new ArrayList();
    BranchDecoration decoration = branch.getDecoration();

    if ((decoration instanceof PullRequestDecoration)) {
      if (((PullRequestDecoration)decoration).getProvider() != this) {
        return actions;
      }
      RefName ref = ((PullRequestDecoration)decoration).getRef();
      PullRequest pullRequest = findPullRequestFor(repositoryContext.getRepository(), this, ref);
      if (pullRequest == null) {
        return actions;
      }

      Trigger openAction = createOpenAction(pullRequest, repositoryContext);
      if (openAction != null) {
        actions.add(openAction);
      }
      LocalPullRequestInfo localInfo = state.getLocalInfo(pullRequest);

      if (localInfo != null) {
        actions.add(null);
      }
      actions.add(new RejectPullRequestAction(pullRequest, repositoryContext, this.uiContext, this.viewMode, this.services, createCommentActions(), this.providerDescriptor, () -> trackEvent("pr.reject")));

      if (localInfo != null) {
        actions.add(new DropLocalPullRequestAction(localInfo, repositoryContext, this.uiContext, this.providerDescriptor, () -> trackEvent("pr.dropLocal")));
      }

      return actions;
    }

    return actions;
  }

  @Override
  public final void addPullRequestActions(@NotNull RepositoryContext repositoryContext, @NotNull List items, @NotNull ContextMenu menu, @NotNull ActionContext actionContext)
  {
    if (!isEnabled(repositoryContext.getRepository())) {
      return;
    }
    if (items.size() != 1) {
      return;
    }
    BrowserItem item = (BrowserItem)items.get(0);

    if ((item instanceof PullRequestEntry)) {
      PullRequest pullRequest = ((PullRequestItem)item).getPullRequest();
      if (!isPullRequestActive(pullRequest)) {
        return;
      }
      if ((pullRequest.getState().isIncoming()) && 
        (PullRequestFetch.canFetch(pullRequest))) {
        menu.add(new FetchPullRequestAction(pullRequest, repositoryContext, this.uiContext, this.viewMode, 
          this.providerDescriptor, () -> trackEvent("pr.fetch")));
      }

      addOpenInWebAction(menu, pullRequest);

      if (pullRequest.getState().isOutgoing()) {
        menu.addSeparator();
        menu.add(new RejectPullRequestAction(pullRequest, repositoryContext, this.uiContext, this.viewMode, this.services, createCommentActions(), this.providerDescriptor, () -> trackEvent("pr.reject")));
      }
    }
    else if ((item instanceof LocalPullRequestItem))
    {
      LocalPullRequestItem localItem = (LocalPullRequestItem)item;

      PullRequestItem pullRequestItem = localItem.getPullRequestItem();

      if ((pullRequestItem instanceof PullRequestEntry))
      {
        PullRequest pullRequest = pullRequestItem.getPullRequest();
        // Fetching a local copy also needs the local item to have a remote ref.
        if ((localItem.getRemoteRef() != null) && 
          (PullRequestFetch.canFetch(pullRequest))) {
          menu.add(new FetchPullRequestAction(pullRequest, repositoryContext, this.uiContext, this.viewMode, 
            this.providerDescriptor, () -> trackEvent("pr.fetch")));
        }

        addOpenInWebAction(menu, pullRequest);
        menu.addSeparator();
        if ((isPullRequestActive(pullRequest)) && 
          (pullRequest.getState().isIncoming()))
        {
          Trigger openAction = createOpenAction(pullRequest, repositoryContext);
          if (openAction != null) {
            menu.add(openAction);
            menu.addSeparator();
          }
          menu.add(new RejectPullRequestAction(pullRequest, repositoryContext, this.uiContext, this.viewMode, this.services, createCommentActions(), this.providerDescriptor, () -> trackEvent("pr.reject")));
        }

      }

      menu.add(new DropLocalPullRequestAction(localItem.getLocalInfo(), repositoryContext, this.uiContext, this.providerDescriptor, () -> trackEvent("pr.dropLocal")));
    }
  }

  @Override
  @Nullable
  public final String getCommitUrl(@NotNull ViewHost repository, @NotNull Branch branch, @NotNull Set refs)
  {
    HostingState state = getEnabledState(repository);
    if (state == null) {
      return null;
    }
    WebUrl url = null;
    for (RemoteConfig remoteConfig : (List<RemoteConfig>) state.getConfiguration().getRemoteConfigs()) {
      RemoteSpec remoteSpec = remoteConfig.getRemoteSpec();

      if (((Set<RefName>) refs).stream().noneMatch(ref -> remoteSpec.matches(ref)))
        continue;
      if ((url != null) && (!remoteSpec.isDefault()))
        continue;
      BranchDecoration decoration = branch.getDecoration();

      // A decoration's own web URL is taken first; unless the decoration is exclusive, the commit
      // URL built below overwrites it when the branch has a commit.
      if ((decoration instanceof PullRequestDecoration)) {
        WebUrl decorationUrl = ((PullRequestDecoration)decoration).getWebUrl();

        if (decorationUrl != null) {
          url = decorationUrl;
        }
        if (decoration.isExclusive()) {
          continue;
        }
      }
      IdSource commit = (IdSource)branch.getCommit();
      if (commit != null) {
        url = createBrowserItem(remoteConfig, commit);
      }
    }

    return url != null ? url.toString() : null;
  }

  protected final void openCommentDialog(@NotNull Supplier<CommentDialog> dialogFactory, @Nullable HostingComment comment, @Nullable PullRequest pullRequest, @NotNull RepositoryContext repositoryContext, @NotNull String title, @NotNull CommentSubmitter submitter, @NotNull Callback callback)
  {
    if (pullRequest != null) {
      HostingState state = getState(repositoryContext.getRepository());
      if (state == null) {
        log.warning("Invalid state");
        return;
      }

      PullRequestInfo info = pullRequest.getInfo();
      LocalPullRequestInfo localInfo = state.getLocalInfo(pullRequest);
      if (localInfo == null) {
        log.warning("No local info found for pull request " + pullRequest.getInfo().getId());
        return;
      }

      PullRequestStatus status = LocalPullRequestInfo.getStatus(info, localInfo);
      if (status == PullRequestStatus.conflicting) {
        Dialogs.showWarning(
          "sgPullRequestConflicting", 
          "Conflicting " + this.providerDescriptor.getPullRequestTitle(), 
          "The " + this.providerDescriptor.getPullRequestTitle() + " is conflicting.", 
          "The " + this.providerDescriptor.getPullRequestTitle() + " has to be fixed to become mergable.", 
          false, callback);

        return;
      }
      if (status == PullRequestStatus.outdated) {
        Dialogs.showWarning(
          "sgPullRequestLocallyOutdated", 
          "Outdated " + this.providerDescriptor.getPullRequestTitle(), 
          "The " + this.providerDescriptor.getPullRequestTitle() + " is locally outdated.", 
          "You should re-fetch the " + this.providerDescriptor.getPullRequestLabel() + " before, otherwise editing comments will most likely fail.", 
          false, callback);

        return;
      }
      Preconditions.checkState(status == null);
    }
    CommentDialog dialog = dialogFactory.get();
    // For a new comment both ids are null, so Objects.equals matches them and a cached draft of a
    // new comment is reused.
    Long commentId = comment != null ? Long.valueOf(comment.getId()) : null;

    Long cachedId = this.cachedComment != null ? (Long)this.cachedComment.first : null;

    // a cached text of the same comment takes precedence over the stored text
    String text = (this.cachedComment != null) && (Objects.equals(commentId, cachedId)) ? (String)this.cachedComment.second : comment != null ? comment.getText() : null;

    dialog.setText(text);
    dialog.setSubmitHandler(new CommentSubmitHandler(this, comment, dialog, repositoryContext, submitter, title, text));
  }

  @Nullable
  public final MergeOperation findMergeAction(@NotNull RepositoryContext repositoryContext, boolean flag, @Nullable Set refs, @NotNull MergeOptions options, @NotNull PullRequestViewMode viewMode, @NotNull HostingServices services, @NotNull Callback callback)
  {
    HostingState state;
    synchronized (this) {
      state = this.stateStore.get(repositoryContext.getRepository(), this);
    }
    if (state == null) {
      return null;
    }
    return 
      createMergeAction(state, flag, refs, options, viewMode, services, callback);
  }

  @NotNull
  protected final HostingServices getServices()
  {
    return this.services;
  }

  protected BrowserSource getPullRequestsSource() {
    return this.pullRequestsSource;
  }

  @Nullable
  public final synchronized HostingState getState(@NotNull ViewHost repository) {
    if (!this.services.getHostingPreferences().isEnabled()) {
      return null;
    }
    return this.stateStore.get(repository, this);
  }

  // highest number first, then by repository name
  protected final List sortPullRequests(Collection pullRequests)
  {
    // The comparison of numbers is negated for descending order, so numbers 12 and 7 put 12 first;
    // equal numbers from different repositories are ordered by repository name, ascending.
    return Iterables.sort(pullRequests, (Comparator<PullRequest>) (first, second) -> {
      PullRequestId firstId = first.getInfo().getId();
      PullRequestId secondId = second.getInfo().getId();

      int result = -Compare.compareValues(firstId.getNumber(), secondId.getNumber());

      if (result != 0) {
        return result;
      }
      return Compare.compare(
        (Comparable)firstId.getRepository().getName(), 
        (Comparable)secondId.getRepository().getName());
    });
  }

  @NotNull
  protected final Map getViewItems(@NotNull ViewHost repository)
  {
    HostingState state = getState(repository);
    Map items = state != null ? state.getItems() : Collections.emptyMap();
    return items;
  }

  /**
   * A state that refreshBranch has already replaced is ignored, so listeners hear only about the
   * current one; firing happens after the lock is released.
   */
  void notifyStateChanged(HostingState state) {
    synchronized (this) {
      if (this.stateStore.get(state.getRepositoryContext().getRepository(), this) != state)
      {
        return;
      }
    }
    this.listeners.fire(this);
  }

  public final void setViewMode(@NotNull PullRequestViewMode viewMode)
  {
    this.viewMode = viewMode;
  }

  protected final boolean isEnabled(@NotNull ViewHost repository)
  {
    return getState(repository) != null;
  }

  @Nullable
  protected final HostingState getEnabledState(ViewHost repository) {
    if (!this.services.getHostingPreferences().isEnabled()) {
      log.debug("Hosting provider integration disabled in Preferences");
      return null;
    }
    return getState(repository);
  }

  protected ViewMode getViewMode() {
    return this.viewMode;
  }

  protected final void addFetchedEntry(@NotNull LocalPullRequestItem item, @NotNull Set addedItems, @NotNull Map itemsByKey, @NotNull List result)
  {
    BranchItem existing = (BranchItem)itemsByKey.get(item.getKey());
    if ((!(existing instanceof LocalPullRequestItem)) || (!Objects.equals(((LocalPullRequestItem)existing).getLocalInfo(), item.getLocalInfo())) || (!addedItems.add(existing)))
    {
      result.add(item);
      return;
    }
    result.add(existing);
  }

  private void trackEvent(String event) {
    this.usageTracker.getUsageStatistics().increment(this.actionPrefix + "." + event);
  }

  private void addOpenInWebAction(@NotNull ContextMenu menu, PullRequest pullRequest) {
    // Nothing is added when the pull request has no web address.
    String url = pullRequest.getInfo().getWebUrl();

    if (url != null)
      menu.add(new OpenInBrowserAction(url, () -> trackEvent("pr.openInWeb")));
  }

  private void distributeBrowserEntries(@NotNull List entries, @Nullable Set pullRequests, @Nullable Entry entry, @NotNull List items, @NotNull List unmatchedItems, Map childrenByEntry)
  {
    if ((pullRequests == null) || (entry == null)) {
      return;
    }
    Map entriesByRef = new HashMap();

    for (BranchBrowserEntry browserEntry : (List<BranchBrowserEntry>) entries) {
      entriesByRef.put(browserEntry.getRef(), browserEntry);
    }
    MultiMap pullRequestsByEntry = MultiMap.create();

    Set incoming = new HashSet();
    for (PullRequest pullRequest : (Set<PullRequest>) pullRequests) {
      PullRequestInfo info = pullRequest.getInfo();
      PullRequestState state = pullRequest.getState();
      // Incoming and outgoing are tested separately, so one pull request can end up both among the
      // local links and under a branch entry.
      if (state.isIncoming()) {
        incoming.add(pullRequest);
      }
      if (state.isOutgoing()) {
        // The pull request's branch must be a remote ref, as findBrowserEntryForRemote checks; an
        // outgoing request without exactly one tracking local branch is not shown under any entry.
        BranchBrowserEntry browserEntry = findBrowserEntryForRemote(info.getBranch(), entriesByRef, entry);

        if (browserEntry != null) {
          pullRequestsByEntry.put(browserEntry, pullRequest);
        }
      }
    }
    for (BranchBrowserEntry browserEntry : (Set<BranchBrowserEntry>) pullRequestsByEntry.keySet()) {
      List children = new ArrayList();
      // Children already collected for the entry are kept and the new pull-request items are
      // appended after them.
      List existing = (List)childrenByEntry.get(browserEntry);
      if (existing != null) {
        children.addAll(existing);
      }
      children.addAll(buildPullRequestItems(pullRequestsByEntry.get(browserEntry), this.context));

      childrenByEntry.put(browserEntry, children);
    }

    Map localItemsByKey = new HashMap();

    for (BranchItem item : (List<BranchItem>) items) {
      if ((item instanceof LocalPullRequestItem)) {
        LocalPullRequestItem localItem = (LocalPullRequestItem)item;
        // Every link is cleared first, so a local item whose pull request is no longer incoming
        // ends up unlinked.
        localItem.setPullRequestItem((PullRequestItem)null);

        String key = LocalPullRequestInfo.toKey(localItem.getLocalInfo().getPullRequestId());

        // Items whose pull-request id yields no key cannot be matched and stay unlinked.
        if (key != null) {
          localItemsByKey.put(key, localItem);
        }
      }
    }
    // Incoming entries are matched to local items through the same key; a match links the two, and
    // an entry without a local item goes to the pull-request category instead.
    for (PullRequestEntry pullRequestEntry : (List<PullRequestEntry>) buildPullRequestItems(incoming, this.context)) {
      LocalPullRequestItem localItem = (LocalPullRequestItem)localItemsByKey.get(LocalPullRequestInfo.toKey(pullRequestEntry.getPullRequest().getInfo().getId()));
      if (localItem != null) {
        localItem.setPullRequestItem(pullRequestEntry);
      }
      else
        unmatchedItems.add(pullRequestEntry);
    }
  }

  /**
   * Rebuilds the pull-request category and the children of every branch entry from the state. With
   * a null state or model, both become empty.
   */
  private void updateBranchBrowser(@Nullable BranchBrowserModel model, @Nullable HostingState state)
  {
    Set pullRequests;
    Entry entry;
    if (state != null) {
      pullRequests = state.getPullRequests();
      entry = state.getEntry();
    }
    else
    {
      pullRequests = null;
      entry = null;
    }
    List entries = model != null ? model.getEntries() : Collections.emptyList();

    List items = model != null ? model.getItems() : Collections.emptyList();

    ArrayList unmatchedItems = new ArrayList();

    Map childrenByEntry = new HashMap();

    distributeBrowserEntries(entries, pullRequests, entry, items, unmatchedItems, childrenByEntry);

    // Unmatched incoming entries replace the category's items, keeping the previous entry objects
    // for pull requests already shown.
    this.pullRequestTree.setItems(reuseEntries(unmatchedItems, this.pullRequestTree.getItems(), this.context));

    // Every entry is reset, and entries without outgoing pull requests get an empty child list.
    for (BranchBrowserEntry browserEntry : (List<BranchBrowserEntry>) entries) {
      List children = (List)childrenByEntry.get(browserEntry);

      browserEntry
        .setChildren(children != null ? 
        reuseEntries(children, browserEntry
        .getChildren(), this.context) : 
        Collections.emptyList());
    }
  }

  @NotNull
  private List findCommentsFor(@NotNull ViewHost repository, @NotNull IdSource commit)
  {
    HostingState state = getEnabledState(repository);
    if (state == null) {
      return Collections.emptyList();
    }
    Map commitComments = state.getCommitComments();

    if (commitComments == null) {
      return Collections.emptyList();
    }
    List comments = (List)commitComments.get(commit);
    if (comments == null) {
      return Collections.emptyList();
    }

    return Collections.unmodifiableList(comments);
  }

  /**
   * Groups the comments by target and runs one DeleteCommentsCommand over all targets. For each
   * target it runs the subclass delete command of every comment with FetchPolicy.SKIP and
   * RefreshPolicy.NONE. The usage event is counted once per call, whatever the number of comments.
   */
  final void removeCommentsFromState(@NotNull ViewHost repository, List items) {
    HostingState state = getEnabledState(repository);
    if (state == null) {
      return;
    }
    MultiMap commentsByTarget = MultiMap.create();
    for (HostingCommentItem item : (List<HostingCommentItem>) items) {
      HostingComment comment = item.getComment();
      commentsByTarget.put(comment.getTarget(), comment);
    }
    trackEvent("comment.delete");

    CommentActions commentActions = createCommentActions();
    this.uiContext.getCommandRunner().run(new DeleteCommentsCommand(state.getRepositoryContext(), commentsByTarget.keySet(), this.viewMode, this.uiContext.getCallback(),
      (targetContext, target, progress, refreshes, results, options, fetchPolicy, refreshPolicy, callback) -> {
        for (HostingComment comment : (Set<HostingComment>) commentsByTarget.get(target)) {
          commentActions.createDeleteCommand(comment, targetContext, target, this.viewMode, this.uiContext.getCallback())
            .run(targetContext, target, progress, refreshes, results, options, FetchPolicy.SKIP, RefreshPolicy.NONE, callback);
        }
      }), new CommandName("Delete Comment"));
  }

  private boolean addCommentIfEditable(@NotNull ViewHost repository, Object item) {
    // Only the user's own hosting comments that the subclass calls editable can be opened for
    // editing.
    if ((!(item instanceof HostingCommentItem)) || (!isCommentEditable(((HostingCommentItem)item).getComment())) || (!((HostingCommentItem)item).isOwn())) {
      return false;
    }
    HostingState state = getEnabledState(repository);
    if (state == null) {
      return false;
    }
    startEditComment(((HostingCommentItem)item).getComment(), state.getRepositoryContext());

    return true;
  }

  /**
   * The dialog offers just the comment's own target, and submitting edits that comment with the
   * text and the target chosen in the dialog.
   */
  private void startEditComment(HostingComment comment, RepositoryContext repositoryContext)
  {
    trackEvent("comment.edit");

    Callback callback = this.uiContext.getCallback();

    CommentTarget target = comment.getTarget();
    openCommentDialog(() -> CommentDialog.createEdit(Collections.singletonList(target), this.providerName, this.services.getPreferences().getCommentPreferences().get(), callback),
      comment, null, repositoryContext, "Edit Comment",
      (selectedTarget, text, targetContext, hostServices) -> createCommentActions().editComment(comment, text, targetContext, selectedTarget, this.viewMode, callback), callback);
  }

  /**
   * Like editing, but the dialog offers a reply to the comment's target, and submitting calls
   * replyComment with the context given here.
   */
  private void startReplyComment(HostingComment comment, RepositoryContext repositoryContext)
  {
    trackEvent("comment.reply");

    Callback callback = this.uiContext.getCallback();

    CommentTarget target = comment.getTarget();
    openCommentDialog(() -> CommentDialog.createReply(Collections.singletonList(target), this.services
      .getPreferences().getCommentPreferences()
      .get(), callback), comment, null, repositoryContext, "Reply Comment",
      (selectedTarget, text, targetContext, hostServices) -> createCommentActions().replyComment(comment, text, repositoryContext, selectedTarget, this.viewMode, callback), callback);
  }

  // keeps the previous entry of the same pull request, updated with the given context
  @NotNull
  private static List reuseEntries(List items, List previousItems, @NotNull Listener2 context)
  {
    Map previousByPullRequest = new HashMap();
    for (BrowserItem item : (List<BrowserItem>) previousItems) {
      if ((item instanceof PullRequestEntry)) {
        PullRequestEntry entry = (PullRequestEntry)item;
        previousByPullRequest.put(entry.getPullRequest(), entry);
      }
    }
    List result = new ArrayList();
    for (BrowserItem item : (List<BrowserItem>) items) {
      if (!(item instanceof PullRequestEntry)) {
        result.add(item);
        continue;
      }
      PullRequestEntry entry = (PullRequestEntry)item;
      PullRequestEntry previous = (PullRequestEntry)previousByPullRequest.get(entry.getPullRequest());
      PullRequestEntry reused;
      if (previous != null) {
        reused = previous;
        previous.update(context);
      }
      else {
        reused = entry;
      }
      result.add(reused);
    }
    return result;
  }

  @Nullable
  private static PullRequest findPullRequestFor(@NotNull ViewHost repository, @NotNull AbstractHostingProvider provider, @NotNull RefName ref) {
    HostingState state = provider.getState(repository);

    if (state == null) {
      return null;
    }
    Set pullRequests = state.getPullRequests();

    if (pullRequests == null) {
      return null;
    }
    for (PullRequest pullRequest : (Set<PullRequest>) pullRequests) {
      if (LocalPullRequestInfo.getLocalRef(pullRequest
        .getInfo()).equals(ref))
        return pullRequest;
    }
    return null;
  }

  // the entry of the only local branch tracking the remote ref; null if none or several do
  @Nullable
  private static BranchBrowserEntry findBrowserEntryForRemote(@NotNull RefName remoteRef, @NotNull Map entries, @NotNull Entry entry) {
    Preconditions.checkState(remoteRef.isRemote(false));

    BranchBrowserEntry result = null;

    for (RefName ref : (Set<RefName>) entries.keySet()) {
      if (!ref.isLocal())
        continue;
      TrackingInfo trackingInfo = entry.getTrackingInfo(ref);

      if ((trackingInfo != null) && (Objects.equals(remoteRef, trackingInfo.getRemoteRef())))
      {
        if (result != null) {
          return null;
        }
        result = (BranchBrowserEntry)entries.get(ref);
      }
    }
    return result;
  }

  // indentation in pixels, 20 per parent comment
  private static int commentDepth(HostingCommentItem item) {
    HostingCommentItem parent = item.getParent();
    if (parent == null) {
      return 0;
    }
    return 20 + commentDepth(parent);
  }
}
