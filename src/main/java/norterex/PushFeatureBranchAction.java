/*
 * Handles the answer to the push confirmation dialog. Confirming schedules a background Push job
 * through PushFeatureBranchCallback, while rejecting does nothing further. Either answer is stored
 * under stdFeatureIntegratePush only when the dialog's remember checkbox is ticked, which lets
 * pushFeatureBranch skip the question next time.
 */
package norterex;

class PushFeatureBranchAction extends DialogHandler {

	final JobRunner runner;
	final PushCommand pushRequest;
	final RefName branch;
	final RemoteInfo transport;
	final Request context;
	final ConfirmDialog dialog;
	final FeatureIntegrator integrator;


	PushFeatureBranchAction(
			FeatureIntegrator integrator,
			JobRunner runner,
			PushCommand pusher, RefName longBranch, RemoteInfo transport, Request context, ConfirmDialog dialog ) {
		super();
		this.integrator = integrator;
		this.runner = runner;
		this.pushRequest = pusher;
		this.branch = longBranch;
		this.transport = transport;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	protected void onConfirm() {
		setPushPreference( true );
		final JobTitle title = new JobTitle( "Push" );
		this.runner.schedule( new PushFeatureBranchCallback( this ), title );
	}

	@Override
	protected void onReject() {
		setPushPreference( false );
	}

	private void setPushPreference( final boolean preference ) {
		if( dialog.isCheckboxSelected() ) {
			this.integrator.settings.setBoolean( "stdFeatureIntegratePush", preference );
		}
	}
}
