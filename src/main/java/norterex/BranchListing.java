/*
 * Lists HEAD plus each ref whose tip the ref-store traversal can find, with a date and a flag for
 * whether HEAD reaches it. build first adds HEAD as a current entry. Then, inside one refStore
 * visit, it checks which ref tips are known and walks from those tips and HEAD, passing a stamp
 * from each stamped commit to its parents and counting every commit visited. Refs are then turned
 * into entries in listRefs order. Refs with no id or no found tip only raise the skipped count.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BranchListing {
  private final List entries;
  private final int skippedCount;
  private final int aheadCount;

  @NotNull
  public static BranchListing build(@NotNull RepoSession session, @NotNull Repository2 repo) {
    List<RefRecord> refs = repo.listRefs("HEAD", true);
    List<BranchEntry> entries = new ArrayList();
    IdSource head = session.walker.getHead();
    // Without a HEAD commit there is nothing to walk, so the listing is empty and both counts are
    // zero.
    if (head == null) {
      return new BranchListing(Collections.emptyList(), 0, 0);
    } else {
      CommitLookup lookup = new CommitLookup(session.settings, repo, session.sourceMode);
      entries.add(new BranchEntry(head, "HEAD", lookup.info(head).getDate(), true));
      Set<IdSource> tips = new HashSet();
      for (RefRecord ref : refs) {
        IdSource tip = ref.getId();
        if (tip != null) {
          tips.add(tip);
        }
      }

      ProcessedCounter counter = new ProcessedCounter();
      Set<IdSource> reachable = new HashSet();
      // Seeded with HEAD alone, so a commit gets stamped only when it is HEAD or a parent of a
      // commit already stamped during this walk.
      Set<IdSource> stamped = new HashSet(Collections.singleton(head));
      session.refStore.visit(traversal -> {
        for (IdSource tip : tips) {
          if (traversal.find(tip) != null) {
            reachable.add(tip);
          }
        }

        // walk until all known tips and HEAD were seen, marking every commit reachable from HEAD
        Set<IdSource> pending = new HashSet(Iterables.union(new Collection[]{reachable, Collections.singleton(head)}));
        traversal.walk(pending, (ref, next) -> {
          counter.increment();
          IdSource item = ref.getId();
          pending.remove(item);
          if (stamped.contains(item)) {
            next.extend(ref, (parent) -> {
              stamped.add(parent);
              return true;
            });
          }

          // Returns false once every start point has been visited, which lets the walk end early
          // instead of running through the rest of history.
          return pending.size() > 0;
        });
        return null;
      });
      int skipped = 0;
      for (RefRecord ref : refs) {
        IdSource id = ref.getId();
        if (id != null && reachable.contains(id)) {
          long time = ref.getTime();
          // A zero time is read as "no time", giving an entry with a null date.
          Date date = time != 0L ? new Date(time) : null;
          entries.add(new BranchEntry(id, ref.getName(), date, stamped.contains(id)));
        } else {
          // Refs with a null id and refs whose tip the traversal did not find both land here.
          ++skipped;
        }
      }

      // aheadCount is the number of walk callbacks, which is the number of commits visited before
      // pending emptied.
      return new BranchListing(entries, skipped, counter.getCount());
    }
  }

  private BranchListing(@NotNull List entries, int skippedCount, int aheadCount) {
    this.entries = Collections.unmodifiableList(entries);
    this.skippedCount = skippedCount;
    this.aheadCount = aheadCount;
  }

  @NotNull
  public List getEntries() {
    return this.entries;
  }

  public int getSkippedCount() {
    return this.skippedCount;
  }

  public int getAheadCount() {
    return this.aheadCount;
  }
}
