/*
 * Runs the confirmed push as a background job. Its roots are the repositories of the PushCommand
 * held by the parent action, and run pushes the parent's branch with force-with-lease through
 * FeatureIntegrator.pushBranch, using the job's options and cancel flag.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PushFeatureBranchCallback implements BackgroundJob {

	final PushFeatureBranchAction parent;

	PushFeatureBranchCallback( PushFeatureBranchAction parent ) {
		this.parent = parent;
	}

	@Override
	@NotNull
	public Set getRoots() {
		Set roots = this.parent.pushRequest.getRepositories();
		return roots;
	}

	@Override
	public ActionResult run( @NotNull Preferences tempPrefs, @NotNull JobProgress progress, @NotNull JobContext context0, @NotNull ExecutionOptions integrateOptions, @NotNull CancelFlag cancellationFlag ) throws GitException {
		FeatureIntegrator.pushBranch(
				this.parent.branch,
				this.parent.transport,
				this.parent.context,
				progress,
				integrateOptions,
				cancellationFlag,
				this.parent.integrator.credentials );
		return new StatusMessage( "Feature branch pushed", 3 );
	}
}
