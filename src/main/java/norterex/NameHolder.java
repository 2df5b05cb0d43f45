package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds one repository path that never changes after construction; or, made without one, a text that
 * changes (e.g. why a check box can't be chosen) and tells its listeners.
 */
public class NameHolder {

	private final RepoPath name;
	@Nullable
	private String text;
	private final List<Runnable> listeners = new ArrayList<>();

	public NameHolder() {
		this(RepoPath.NONE);
	}

	public NameHolder(@NotNull RepoPath name) {
		this.name = name;
	}

	@NotNull
	public RepoPath getName() {
		return this.name;
	}

	@Nullable
	public String getText() {
		return this.text;
	}

	public void setName(@Nullable String text) {
		this.text = text;
		for (Runnable listener : new ArrayList<>(this.listeners)) {
			listener.run();
		}
	}

	public void addListener(@NotNull Runnable listener) {
		this.listeners.add(listener);
	}
}
