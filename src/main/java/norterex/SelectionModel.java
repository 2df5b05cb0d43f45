/*
 * Holds the selected item and an enabled flag that is written to SelectionSettings. Listeners
 * receive the model itself whenever either value changes. Reading or setting the selection asserts
 * the UI thread; the enabled flag has no such check.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectionModel
{
	@NotNull
	private final SelectionSettings settings;
	private final ListenerList listeners;

	@Nullable
	private SelectionItem selected;
	private boolean enabled;

	public SelectionModel(
			@NotNull SelectionSettings settings)
	{
		this.listeners = new ListenerList();
		this.settings = settings;
		this.enabled = settings.isEnabled();
	}

	@Nullable
	public SelectionItem getSelected()
	{
		DisplayServices.assertUiThread();
		return this.selected;
	}

	public void setSelected(
			@Nullable SelectionItem selected)
	{
		DisplayServices.assertUiThread();
		// Fires only on a real change. The same instance or an equal id is ignored, and null to
		// null is caught by the identity test. Example: replacing an item whose id is 7 with
		// another item whose id is 7 keeps the old instance and fires nothing.
		if (selected != this.selected && (selected == null || this.selected == null || !Objects.equals(selected.getId(), this.selected.getId())))
		{
			this.selected = selected;
			this.listeners.fire(this);
		}
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public void setEnabled(
			boolean enabled)
	{
		// Settings are written only when the value changes, and before listeners run, so listeners
		// already see the stored value.
		if (this.enabled != enabled)
		{
			this.enabled = enabled;
			this.settings.setEnabled(enabled);
			this.listeners.fire(this);
		}
	}

	public void addListener(
			@NotNull ModelListener listener)
	{
		this.listeners.add(listener);
	}
}
