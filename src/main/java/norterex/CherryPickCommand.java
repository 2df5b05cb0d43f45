/*
 * Applies a list of commits to the repository, optionally after checking out a branch. execute
 * either hands all commits to the cherry picker in one call or, when the repository picks
 * separately or a SHA prefix setting exists, runs cherryPickCommits. That loop picks one commit at
 * a time inside its own operation tracker, stores a commit message, applies a commit template and
 * can commit with the original author. The static writeCommitMessage builds the stored message and
 * is shared with the file-level cherry pick through cherryPickCommit. A conflict after any pick
 * stops the loop and may return a warning notification.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CherryPickCommand
		extends BaseView
{
	/**
	 * Read once when the class loads and null unless the setting exists. A non-null value forces
	 * one-by-one picking and adds a "(prefix name)" line to stored messages.
	 */
	private static final String shaPrefix
			= Settings2.getString("cherryPick.shaPrefix", Settings2.getString("cherryPick.shaPrefix", (String)null));

	private final List commitIds;
	private final boolean commit;
	private final RefName branchToCheckout;
	private final CheckoutListener checkoutListener;
	private final boolean recordSource;
	private final CommandSettings settings;
	private final CommandOptions options;
	private final RepositoryRefresher repositoryRefresher;
	@NotNull
	private final RepoPath mode;

	private final SettingsStore conflictWarning;
	private final Callback uiHandler;

	/**
	 * Stores the picked commit's message with the prefix or source line as configured. alwaysWrite
	 * is true here, so the plain message is stored even when neither option applies.
	 */
	public static void cherryPickCommit(
		IdSource id, CommitDetails details, boolean recordSource, ConfigReader config) throws GitException
	{
		writeCommitMessage(id, details, shaPrefix, recordSource, true, config);
	}

	public CherryPickCommand(
		@NotNull ViewHost repository,
		@NotNull List commitIds,
		boolean commit,
		boolean recordSource,
		@NotNull RepoPath mode,
		@Nullable RefName branchToCheckout,
		@Nullable CheckoutListener checkoutListener,
		@NotNull CommandSettings settings,
		@NotNull CommandOptions options,
		@NotNull RepositoryRefresher repositoryRefresher,
		@Nullable SettingsStore conflictWarning,
		@Nullable Callback uiHandler)
	{
		super(repository);

		// A checkout target needs both the listener and the UI handler, because execute passes
		// them to the checkout.
		Preconditions.checkArgument(branchToCheckout == null || (checkoutListener != null && uiHandler != null));

		this.commitIds = commitIds;
		this.commit = commit;
		this.recordSource = recordSource;
		this.mode = mode;
		this.branchToCheckout = branchToCheckout;
		this.checkoutListener = checkoutListener;
		this.settings = settings;
		this.options = options;
		this.repositoryRefresher = repositoryRefresher;

		this.conflictWarning = conflictWarning;
		this.uiHandler = uiHandler;
	}

	@Override @Nullable
	protected ActionResult execute(
		@NotNull RepositoryEntry repositoryState,
		@NotNull GitRepository repository,
		@NotNull OutputConsole console,
		@NotNull NodeUpdateHandler nodeUpdateHandler,
		@NotNull ProgressMonitor progress,
		@NotNull CancelToken cancel)
		throws GitException
	{
		LOG.info("Cherry-picking " + repositoryState + " (commitIds=" + commitIds
			+ ";commit=" + commit
			+ ";branchToCheckout=" + branchToCheckout
			+ ")");

		//check out branch if requested
		if(branchToCheckout != null)
		{
			// Runs before the modification check, so that check sees the working tree after the
			// checkout.
			CheckoutCommand.checkout(
				branchToCheckout, false, null, false, null,
				repositoryState, repository, console, nodeUpdateHandler,
				"Check Out", checkoutListener,
				settings, options,
				ProgressMonitor.NULL, cancel,
				uiHandler);
		}

		ConfigReader config = repository.getSession();

		// Committing picks requires an unmodified index and working tree; the refusal comes before
		// any commit is picked.
		if(commit && WorkingTreeStatus.of(config).isModified())
			throw new GitException("Can't cherry-pick & commit if index or working tree are modified.");

		// pick the commits one by one if required, otherwise all at once
		if(repository.pickCommitsSeparately() || shaPrefix != null)
		{
			return cherryPickCommits(
				repositoryState, repository, console, nodeUpdateHandler,
				progress, cancel, config);
		}
		else
		{
			ConsoleSession session = console.getSession();
			ViewHost workspaceHost = repositoryState.getHost();
			// The whole batch runs inside one tracker. After it finishes, the state is updated and
			// the workspace refreshed, and no result is returned.
			OperationTracker indicator = OperationTracker.begin(
				workspaceHost, false,
				null,
				RepositoryInfo.of(repository),
				this.settings, this.options);

			repository.getCherryPicker().cherryPick(
				this.commitIds, commit, true,
				recordSource, this.mode, session);
			OperationTracker.finish(
				indicator, null, true, false,
				TrackingMode.on, console.getSession(),
				nodeUpdateHandler, progress, cancel);
			StateUpdater.update(config);
			repositoryRefresher.refresh(workspaceHost);

			return null;
		}
	}

	@Nullable
	private ActionResult cherryPickCommits(
		@NotNull RepositoryEntry repositoryState,
		@NotNull GitRepository repository,
		@NotNull OutputConsole console,
		@NotNull NodeUpdateHandler nodeUpdateHandler,
		@NotNull ProgressMonitor progress,
		@NotNull CancelToken cancel,
		ConfigReader config)
		throws GitException
	{
		ViewHost workspaceHost = repository.getHost();
		CommitTemplate template = CommitTemplate.create(workspaceHost);

		int total = commitIds.size();
		int count = 0;

		String shaPrefix = CherryPickCommand.shaPrefix;
		// True only when commit is requested, commits are not picked separately and no prefix is
		// set. Then the picker itself commits and records the source.
		boolean canCommit = this.commit && !repository.pickCommitsSeparately() && (shaPrefix == null);

		try
		{
			ConsoleSession session = console.getSession();

			ProgressIterator i = new ProgressIterator(commitIds, progress);
			while(i.hasNext())
			{
				try
				{
					IdSource id = (IdSource)i.next();
					// Details are read before the pick, so the stored message and any later commit
					// use the original commit's message and author.
					CommitDetails details = config.getCommitDetails(id);

					OperationTracker indicator = OperationTracker.begin(
						repositoryState.getHost(), false, null,
						RepositoryInfo.of(repository),
						this.settings, this.options);
					try
					{
						repository.getCherryPicker().cherryPick(
							Collections.singletonList(id),
							canCommit, true, canCommit && recordSource,
							this.mode,
							session);

						// When the picker did not commit, the workspace is refreshed and the
						// message stored. With neither prefix nor recordSource nothing is stored,
						// because alwaysWrite is false.
						if(!canCommit)
						{
							repositoryRefresher.refresh(workspaceHost);
							writeCommitMessage(
								id, details, shaPrefix, recordSource, false,
								config);
						}
						StateUpdater.update(config);
					}
					catch(GitCommandException e)
					{
						// A failed pick is only logged; the loop still runs the conflict check and
						// moves to the next commit.
						LOG.error(e.getMessage());
					}

					OperationTracker.finish(
						indicator, null, true, false,
						TrackingMode.on, console.getSession(),
						nodeUpdateHandler, progress, cancel);

					// Conflicts left in the index after a pick end the loop, skipping the remaining
					// commits.
					IndexState indexState = Preconditions.notNull(config.getIndexState());
					if(indexState.hasConflicts())
					{
						repositoryRefresher.refresh(workspaceHost);

						//conflicts
						String desc = i.hasNext()
							? "Not all selected commits could be cherry-picked because of conflicts."
							: "Cherry-picking failed because of conflicts.";

						console.printError(desc);
						// The returned action shows a warning tied to the
						// cherryPick.showConflictWarning setting. Without a settings store no
						// action is returned.
						return conflictWarning != null?
							callback -> NotificationBuilder.show(
								NotificationKind.WARNING,
								"sgCherryPickFailedBecauseOfConflicts",
								"Cherry Pick", desc,
								"You may need to resolve the conflicts before proceeding.",
								conflictWarning,
								"cherryPick.showConflictWarning", callback)
							: null;
					}

					if(canCommit)
						continue;

					// The template is built from the whole id list, not only from the current
					// commit.
					applyCommitTemplate(commitIds, repository, template);
					// An unmodified working tree here means the pick changed nothing, so the
					// template is discarded and no commit is made.
					if(hasLocalChanges(repository))
					{
						console.printMessage("There was nothing to cherry-pick.");
						template.clear();
						continue;
					}

					// Without commit the picked changes stay uncommitted, and the next pick
					// applies on top of them.
					if(!commit)
						continue;

					TemplatePart template2 = template.getPart();
					String templateMessage = config.loadCommitMessage();
					StringBuilder committedMessage = new StringBuilder();
					// With a template part and a loaded message M, the commit uses the formatted
					// result; with only M it uses M. With no loaded message it falls to "<no
					// message>", and an empty M gives an empty message.
					if(template2 != null && templateMessage != null)
						committedMessage.append(TemplateFormatter.apply(template2, templateMessage));
					else if(templateMessage != null)
						committedMessage.append(templateMessage);

					if(templateMessage == null && committedMessage.length() == 0)
						templateMessage = "<no message>";
					else
						templateMessage = committedMessage.toString();
					// Commits with the original commit's author.
					repository.getCommitter().commit(
						templateMessage,
						false, false, false, false, false,
						details.getAuthor(), session, ProgressMonitor.NULL);
					template.clear();
				}
				finally
				{
					// Runs even after a failure or the conflict return. For three commits it
					// reports 0, 1 and 2 of 3.
					progress.setProgress(count++, total);
				}
			}
		}
		finally
		{
			// Marks the repository node changed on every exit, including the conflict return and
			// exceptions.
			nodeUpdateHandler.notifyChanged(repositoryState, NodeState.CHANGED, false);
		}

		return null;
	}

	/**
	 * True when the working tree status reports no modification.
	 */
	private boolean hasLocalChanges(GitRepository repository) throws GitException
	{
		return !WorkingTreeStatus.of(repository.getSession()).isModified();
	}

	/**
	 * Builds the message from the commit's text plus at most one footer and stores it; the prefix
	 * footer takes precedence over recordSource. Example: "Fix" with recordSource and no prefix
	 * gives "Fix\n\n(cherry picked from commit id)". The loop adds newlines until the text ends
	 * with a blank line, so "Fix\n" needs just one. With neither option and alwaysWrite false,
	 * nothing is stored.
	 */
	private static void writeCommitMessage(
		IdSource id,
		CommitDetails details,
		@Nullable String shaPrefix,
		boolean recordSource,
		boolean alwaysWrite,
		@NotNull ConfigReader config) throws GitException
	{
		StringBuilder sb = new StringBuilder();
		sb.append(details.getMessage());
		if(shaPrefix != null)
		{
			sb.append("\n");
			sb.append("(");
			sb.append(shaPrefix);
			sb.append(" ");
			sb.append(id.getName());
			sb.append(")\n");
		}
		else if(recordSource)
		{
			for(;;)
			{
				String s = sb.toString();
				if(s.endsWith("\n\n"))
					break;

				sb.append("\n");
			}

			sb.append("(cherry picked from commit ");
			sb.append(id.toString());
			sb.append(")");
		}
		else if(!alwaysWrite)
		{
			return;
		}

		config.storeCommitMessage(sb.toString());
	}

	/**
	 * Sets the template part from the provider for all given ids. It returns without change when
	 * the working tree is unmodified, when there is no provider, or when the template has no
	 * content. Template errors are rethrown through ExceptionConverter.
	 */
	private static void applyCommitTemplate(List ids, GitRepository repository, CommitTemplate template) throws GitException
	{
		if(!WorkingTreeStatus.of(repository.getSession()).isModified())
			return;

		CommitTemplateProvider provider = repository.getTemplateProvider();
		if(provider == null)
		{
			//no template
			return;
		}

		List revs = new ArrayList();
		try
		{
			for(Object objectId : ids)
			{
				String sObjectId = ((IdSource)objectId).getName();
				// Each id's name is parsed back into an object id for the provider.
				revs.add(ObjectIds.parse(sObjectId));
			}

			TemplatePart messagePart = provider.getTemplate(revs);
			if(messagePart.getContent() == null)
				return;

			template.setPart(messagePart);
		}
		catch(TemplateException e)
		{
			throw ExceptionConverter.convert(e);
		}
	}
}
