/*
 * Posts a comment on a Bitbucket pull request reached through a commit. addComment searches the
 * pull requests the locator lists for the view and finds the one tied to the target commit. It
 * then adds the body there, at the optional position.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PlainCommitCommentAction extends BitbucketCommentBase {
	private final IdSource target;
	private final CommentPosition position;
	private final String body;
	private final PullRequestLookup locator;

	public PlainCommitCommentAction(@NotNull IdSource target, @Nullable CommentPosition position, @NotNull String body, PullRequestLookup locator, HostingContext context) {
		super(context);

		this.target = target;
		this.position = position;
		this.body = body;
		this.locator = locator;
	}

	@Override
	protected void addComment(@NotNull ViewHost viewHost, @NotNull BitbucketSession bitbucket, @NotNull Request refreshTask, @NotNull TaskMonitor monitor, @NotNull ViewSupport viewUtil, @NotNull UiFactory uiFactory, @NotNull OperationCache cache, @NotNull CancelFlag cancelFlag, @NotNull Callback authRequest)
			throws GitException
	{
		// Comments can only go to a pull request, so a commit that belongs to none is rejected
		// with a hint on how to reach one.
		CommitPullRequest repo = (CommitPullRequest)PullRequestFinder.findForCommit(target, this.locator.getPullRequests(viewHost));
		if (repo == null) {
			throw new GitException("Can't add comment to plain commit.", "You have to fetch a pull request first, select the resulting merge commit and add comments there.");
		}

		// position may be null, as the constructor allows.
		bitbucket.addComment(this.body, this.position, (BitbucketPullRequest)repo.getPullRequest());
	}
}
