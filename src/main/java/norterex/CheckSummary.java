/*
 * Immutable value holding the main check's name, state, commit, URL, time and description, plus
 * the sorted full check list and the per-state sublists. StatusBuilder fills it from the check it
 * picks as main. StatusResult rebuilds one with the same lists but a possibly changed state, which
 * is why every field has a getter.
 */
package norterex;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The summary of all checks for a given ref (pull-request or branch).
 * <p>
 * There is one main check state that is made out by summarizing all checks.
 * And there are lists of the failed, other and successful checks.
 */
public class CheckSummary {
    private final @NotNull String name;
    private final @NotNull CheckState state;
    /**
     * Commit the main check ran on; null when the check did not report one.
     */
    private final @Nullable IdSource commitId;
    private final @NotNull String url;
    private final @Nullable Date timestamp;
    private final @NotNull String description;
    private final @NotNull List entries;
    private final @Nullable List failures;
    private final @Nullable List others;
    private final @Nullable List successes;

    public CheckSummary(@NotNull String name, @NotNull CheckState state, @Nullable IdSource commitId, @NotNull String url, @Nullable Date timestamp, @NotNull String description, @NotNull List entries, @Nullable List failures, @Nullable List others, @Nullable List successes) {
        this.name = name;
        this.state = state;
        this.commitId = commitId;
        this.url = url;
        this.timestamp = timestamp;
        this.description = description;
        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list do not
        // show here; it throws NullPointerException on a null list or a null element.
        this.entries = List.copyOf(entries);
        // A null sublist is kept as null and means no check had that state; summarize only creates
        // these lists once a first match is found.
        this.failures = failures != null ? List.copyOf(failures) : null;
        this.others = others != null ? List.copyOf(others) : null;
        this.successes = successes != null ? List.copyOf(successes) : null;
    }

    public @NotNull String getName() {
        return this.name;
    }

    public @NotNull CheckState getState() {
        return this.state;
    }

    public @NotNull String getUrl() {
        return this.url;
    }

    public @Nullable Date getTimestamp() {
        return this.timestamp;
    }

    public @NotNull String getDescription() {
        return this.description;
    }

    public @NotNull List getEntries() {
        return this.entries;
    }

    public @Nullable List getFailures() {
        return this.failures;
    }

    public @Nullable List getOthers() {
        return this.others;
    }

    public @Nullable List getSuccesses() {
        return this.successes;
    }

    /**
     * Package-private; StatusResult compares it with the branch's current commit ID to decide
     * whether the state becomes outdated.
     */
    @Nullable IdSource getCommitId() {
        return this.commitId;
    }
}
