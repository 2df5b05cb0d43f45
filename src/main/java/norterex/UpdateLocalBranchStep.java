/*
 * Wraps a merge of the given branch as a step that integrateMainBranch runs when the feature
 * branch has no own commits or contains a merge commit; perform merges through the request's
 * merger and always reports true.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UpdateLocalBranchStep extends Step {

	final RefName branch;
	final FeatureIntegrator integrator;

	UpdateLocalBranchStep( FeatureIntegrator integrator, RefName branch ) {
		super();
		this.integrator = integrator;
		this.branch = branch;
	}

	@Override
	public boolean perform( @NotNull Request context, @NotNull JobProgress progress, @NotNull JobContext context0, @NotNull ExecutionOptions integrateOptions, @NotNull CancelFlag cancellationFlag ) throws GitException {
		final ProgressMonitor monitor = progress.getMonitor();
		context.getMerger().merge(
				this.branch,
				true,
				true,
				true,
				false,
				null,
			monitor );
		return true;
	}
}
