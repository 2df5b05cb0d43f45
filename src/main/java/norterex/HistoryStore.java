package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.CommitConfig;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit messages of each repository, kept in the repository's own config (section
 * "norterex", like RepositoryProperties): the current message and the recent ones, newest first.
 */
public final class HistoryStore {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.commitMessages");
  private static final String SECTION = "norterex";
  private static final String MESSAGE = "commitMessage";
  private static final String HISTORY = "commitMessageHistory";
  private static final int MAX_ENTRIES = 20;

  /**
   * Copy-on-write, so fireChanged can iterate while listeners are added or removed from other
   * threads.
   */
  private final List<RepoListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  public void addListener(@NotNull RepoListener listener) {
    listeners.add(listener);
  }

  public void removeListener(@NotNull RepoListener listener) {
    listeners.remove(listener);
  }

  // tells the listeners that the messages of root's repository changed
  private void fireChanged(@NotNull HeadInfo root) {
    final java.nio.file.Path workTree = root.getPath();
    // Listeners get only a host that reports the work tree, which tells them which repository
    // changed.
    final ViewHost host = () -> workTree;
    for (RepoListener listener : listeners) {
      listener.repositoryChanged(host);
    }
  }

  // the message stored for root, else the default message; null without a root or both
  public static @Nullable String getMessage(@Nullable HeadInfo root, @NotNull HistoryStore store) {
    if (root == null) {
      return null;
    }
    final String stored = store.getStoredMessage(root);
    return stored != null ? stored : getDefaultMessage(root);
  }

  public synchronized @Nullable String getStoredMessage(@NotNull HeadInfo root) {
    return root.getRepo().repo.getConfig().getString(SECTION, null, MESSAGE);
  }

  // puts the (committed) message first in the history, once, keeping the newest entries
  public void addEntry(@NotNull HeadInfo root, @NotNull String message) {
    synchronized (this) {
      final List<String> entries = new ArrayList<>(getEntries(root));
      // Removing first keeps each message once: committing "b" on [a, b, c] gives [b, a, c].
      entries.remove(message);
      entries.add(0, message);
      // Cuts from the end, so at most 20 entries remain and the oldest go first.
      while (entries.size() > MAX_ENTRIES) {
        entries.remove(entries.size() - 1);
      }
      final StoredConfig config = root.getRepo().repo.getConfig();
      config.setStringList(SECTION, null, HISTORY, entries);
      save(root, config);
    }
    // Listeners are told after the lock is released, so they never run while it is held.
    fireChanged(root);
  }

  // the message git proposes for the next commit: MERGE_MSG, SQUASH_MSG or the commit template; null if none
  public static @Nullable String getDefaultMessage(@NotNull HeadInfo root) {
    final Repository repo = root.getRepo().repo;
    try {
      // A pending merge's message wins over a squash's, and both win over the configured template.
      String message = repo.readMergeCommitMsg();
      if (message == null) {
        message = repo.readSquashCommitMsg();
      }
      if (message == null) {
        message = repo.getConfig().get(CommitConfig.KEY).getCommitTemplateContent(repo);
      }
      return message;
    } catch (IOException | ConfigInvalidException e) {
      LOG.warn("could not read the default commit message of " + root.getPath(), e);
      return null;
    }
  }

  // one line, shortened, with '&' kept from becoming a menu mnemonic
  public static @NotNull String toDisplayText(@NotNull String text) {
    return MessageDialog.escapeMnemonics(CommitMessageShortener.shorten(text));
  }

  public synchronized @NotNull List<String> getEntries(@NotNull HeadInfo root) {
    // A fixed-size list; callers copy it before changing it.
    return Arrays.asList(root.getRepo().repo.getConfig().getStringList(SECTION, null, HISTORY));
  }

  public synchronized void forget(@NotNull HeadInfo root, @Nullable String entry) {
    final List<String> entries = new ArrayList<>(getEntries(root));
    if (entry == null || !entries.remove(entry)) {
      return;
    }
    final StoredConfig config = root.getRepo().repo.getConfig();
    // The last entry removed drops the key itself instead of writing an empty list.
    if (entries.isEmpty()) {
      config.unset(SECTION, null, HISTORY);
    } else {
      config.setStringList(SECTION, null, HISTORY, entries);
    }
    save(root, config);
    fireChanged(root);
  }

  public synchronized void clear(@NotNull HeadInfo root) {
    final StoredConfig config = root.getRepo().repo.getConfig();
    config.unset(SECTION, null, HISTORY);
    save(root, config);
    fireChanged(root);
  }

  // null removes the stored message, so the default applies again
  public void setMessage(@NotNull HeadInfo root, @Nullable String message) {
    synchronized (this) {
      final StoredConfig config = root.getRepo().repo.getConfig();
      // An unchanged message saves nothing and tells no listener.
      if (java.util.Objects.equals(message, config.getString(SECTION, null, MESSAGE))) {
        return;
      }
      if (message == null) {
        config.unset(SECTION, null, MESSAGE);
      } else {
        config.setString(SECTION, null, MESSAGE, message);
      }
      save(root, config);
    }
    // Listeners are told after the lock is released, so they never run while it is held.
    fireChanged(root);
  }

  /**
   * A failed write is logged, not thrown; the change stays in the in-memory config.
   */
  private static void save(@NotNull HeadInfo root, @NotNull StoredConfig config) {
    try {
      config.save();
    } catch (IOException e) {
      LOG.error("could not write the commit messages of " + root.getPath(), e);
    }
  }
}
