/*
 * An immutable snapshot of what a log view shows: its entries, head node, settings, item store,
 * repository and related state. The first entry drives the ref target query, and the single-target
 * query needs exactly one entry. EMPTY has no entries, default settings and an empty-argument item
 * store.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewState {
   public static final ViewState EMPTY = new ViewState(Collections.emptyList(), null, ViewSettings.DEFAULT, new ItemStore(null), null, null, null);
   private final List entries;
   @Nullable
   private final LogGraphNode head;
   private final ViewSettings settings;
   private final ItemStore store;
   @Nullable
   private final RepositoryInfo repo;
   @Nullable
   private final PullRequest listener;
   @Nullable
   private final RepositoryState context;

   public ViewState(
      @NotNull List entries, @Nullable LogGraphNode head, @NotNull ViewSettings settings, @NotNull ItemStore store, @Nullable RepositoryInfo repo, @Nullable PullRequest listener, @Nullable RepositoryState context
   ) {
      // List.copyOf makes an unmodifiable copy and rejects null elements, so later changes to the
      // caller's list never show here.
      this.entries = List.copyOf(entries);
      this.head = head;
      this.settings = settings;
      this.store = store;
      this.repo = repo;
      this.listener = listener;
      this.context = context;
   }

   @Nullable
   public LogGraphNode firstEntry() {
      return (LogGraphNode)ListUtil.firstOrNull((Iterable)this.entries);
   }

   @NotNull
   public LogGraphNode requireFirstEntry() {
      // Fails instead of returning null when there are no entries.
      LogGraphNode entry = (LogGraphNode)Preconditions.checkNotNull(this.firstEntry());
      return entry;
   }

   @Nullable
   public NamedCommitId toRefTarget(boolean preferNull) {
      LogGraphNode entry = this.firstEntry();
      if (entry == null) {
         return null;
      } else {
         IdSource source = (IdSource)entry.getIdSource();
         if (source == null) {
            return null;
         } else {
            // A detached first entry gives HEAD, or null when preferNull is set; otherwise it
            // gives the commit id of its source. With no entries, or no id source, the result is
            // null.
            return entry.isDetached() ? (preferNull ? null : RefName.HEAD) : CommitStore.idOf(source);
         }
      }
   }

   @NotNull
   public List getEntries() {
      List entries = this.entries;
      return entries;
   }

   @Nullable
   public LogGraphNode getHead() {
      return this.head;
   }

   @Nullable
   public IdSource getSingleTarget() {
      // Only a list of exactly one entry gives a target; zero entries or several give null.
      return this.entries.size() == 1 ? (IdSource)((LogGraphNode)this.entries.get(0)).getIdSource() : null;
   }

   @NotNull
   public ViewSettings getSettings() {
      ViewSettings settings = this.settings;
      return settings;
   }

   @Nullable
   public RepositoryState getContext() {
      return this.context;
   }

   @NotNull
   public List listItems(boolean includeFirst, boolean includeSecond) {
      // Both flags are passed through to the store unchanged.
      List list = this.store.getItems(includeFirst, includeSecond);
      return list;
   }

   @Nullable
   public RepositoryInfo getRepo() {
      return this.repo;
   }

   @Nullable
   public PullRequest getListener() {
      return this.listener;
   }
}
