/*
 * Holds the pull requests attached to a model's refs. The factories build new instances by
 * concatenating lists instead of changing existing ones, and NONE stands for no pull requests.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the hosting provider adds to the refs of a model: its pull requests. */
public final class RefDecorations {
  public static final RefDecorations NONE = new RefDecorations(Collections.emptyList());

  private final List<PullRequest> pullRequests;

  private RefDecorations(@NotNull List<PullRequest> pullRequests) {
    this.pullRequests = pullRequests;
  }

  // the pull requests of the provider (else those of old) plus those of extra
  public static @NotNull RefDecorations create(@NotNull ObjectLookup lookup, @NotNull Repository2 repo, @NotNull RefDecorations old,
                                               @Nullable RefsSnapshot snapshot, @Nullable List<PullRequest> pullRequests,
                                               @NotNull RefDecorations extra) {
    // A non-null pullRequests list replaces old's, so an empty list clears them, while null keeps
    // old's. Extra's pull requests are then appended; for example, provider [a, b] plus extra [c]
    // gives [a, b, c].
    final List<PullRequest> all = new ArrayList<>(pullRequests != null ? pullRequests : old.pullRequests);
    all.addAll(extra.pullRequests);
    return new RefDecorations(all);
  }

  public static @NotNull RefDecorations create(@Nullable List<PullRequest> pullRequests) {
    // Null maps to the shared NONE instance; a non-null list is copied.
    return pullRequests != null ? new RefDecorations(new ArrayList<>(pullRequests)) : NONE;
  }

  public static @NotNull RefDecorations create(@NotNull List<PullRequest> extraRefs, @Nullable Map<String, String> extraNames,
                                               @NotNull RefDecorations base) {
    // The base's pull requests come first, followed by extraRefs.
    final List<PullRequest> all = new ArrayList<>(base.pullRequests);
    all.addAll(extraRefs);
    return new RefDecorations(all);
  }

  public @NotNull List<PullRequest> getPullRequests() {
    return pullRequests;
  }
}
