package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/** The stashes of a model, newest first (stash@{0} first), with their messages. */
public final class StashModel {
  private final List<IdSource> ids;
  private final List<String> messages;

  private StashModel(@NotNull List<IdSource> ids, @NotNull List<String> messages) {
    this.ids = Collections.unmodifiableList(ids);
    this.messages = Collections.unmodifiableList(messages);
  }

  public static @NotNull StashModel create(@NotNull HeadInfo headInfo, @NotNull RepoSession session, @NotNull RefsSnapshot snapshot,
                                           @NotNull Repository2 repo) throws GitException {
    final List<IdSource> ids = new ArrayList<>();
    final List<String> messages = new ArrayList<>();
    try {
      for (RevCommit commit : Git.wrap(repo.repo).stashList().call()) {
        ids.add(ObjectIds.of(commit));
        messages.add(commit.getShortMessage());
      }
    } catch (GitAPIException e) {
      throw new GitException("Can't read the stashes: " + e.getMessage(), e);
    }
    return new StashModel(ids, messages);
  }

  public @NotNull List<IdSource> getIds() {
    return ids;
  }

  public @NotNull List<String> getMessages() {
    return messages;
  }
}
