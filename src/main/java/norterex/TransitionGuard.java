/*
 * Holds the current model state, the target revision spec and a version counter, all guarded by
 * this object's monitor. Every method except the constructor checks that the caller holds that
 * lock; the two derived getters check it through getModel. setGuard replaces the model, the target
 * or both, and logs which one changed along with the caller's source text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TransitionGuard
{
	private ModelState model;
	private RevisionSpec target;
	private int version;

	public TransitionGuard(
			@NotNull ModelState model,
			@NotNull RevisionSpec target)
	{
		this.model = model;
		this.target = target;
	}

	public ModelState getModel()
	{
		Preconditions.checkState(Thread.holdsLock(this));
		return this.model;
	}

	public RepositoryState getModelRoot()
	{
		return this.getModel().model;
	}

	public RevealScope getModelSource()
	{
		return this.getModel().graphRoots;
	}

	public RevisionSpec getTarget()
	{
		Preconditions.checkState(Thread.holdsLock(this));
		return this.target;
	}

	public int nextVersion()
	{
		Preconditions.checkState(Thread.holdsLock(this));
		// Pre-increment, so the first call returns 1.
		return ++this.version;
	}

	public void setGuard(
			@Nullable ModelState model,
			@Nullable RevisionSpec target,
			@NotNull String source)
	{
		Preconditions.checkState(Thread.holdsLock(this));
		// At least one argument must be non-null. A null argument keeps the current value.
		Preconditions.checkState(model != null || target != null);

		if (model != null)
		{
			this.model = model;
		}

		if (target != null)
		{
			this.target = target;
		}

		if (model != null && target != null)
		{
			ModelManager.LOG.debug("Guard set to model " + model.model + " and target " + target + ": " + source);
		}
		else if (model != null)
		{
			ModelManager.LOG.debug("Guard set to model " + model.model + ", target remains " + this.target + ": " + source);
		}
		else if (target != null)
		{
			// Logs the retained model from the field, because the model argument is null here.
			ModelManager.LOG.debug("Guard set to target " + target + ", model remains " + this.model.model + ": " + source);
		}
	}
}
