package norterex;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Orders tree items newest first: a ref, stash or commit by its commit date, a folder by the
 * newest of its items (taken from the groups); items without a date go last, by name.
 */
public final class DateComparator implements Comparator<TreeItem> {
  private final Map<String, List<TreeItem>> groups;
  private final NameComparator names = new NameComparator(false);

  public DateComparator(@NotNull Map<String, List<TreeItem>> groups) {
    this.groups = groups;
  }

  @Override
  public int compare(TreeItem o1, TreeItem o2) {
    final Date d1 = dateOf(o1);
    final Date d2 = dateOf(o2);
    if (d1 != null && d2 != null) {
      // d2 against d1 sorts newest first: an item from March precedes one from January.
      final int cmp = d2.compareTo(d1);
      if (cmp != 0) {
        return cmp;
      }
    } else if (d1 != null || d2 != null) {
      // A dated item precedes an undated one in either argument order, keeping compare symmetric.
      return d1 != null ? -1 : 1;
    }
    // Equal dates, or two undated items, fall back to names so the order is total.
    return names.compare(o1, o2);
  }

  @Nullable
  private Date dateOf(@NotNull TreeItem item) {
    if (item instanceof RefNode) {
      return ((RefNode) item).getDate();
    }
    if (item instanceof StashNode) {
      return ((StashNode) item).getDate();
    }
    if (item instanceof DetachedCommitItem) {
      return ((DetachedCommitItem) item).getDate();
    }
    if (item instanceof FolderNode) {
      Date newest = null;
      // A folder takes the newest date in its group, recursing into subfolders. An empty or
      // unknown group gives null, so the folder sorts with the undated items.
      for (TreeItem child : groups.getOrDefault(((FolderNode) item).getPath(), Collections.emptyList())) {
        final Date date = dateOf(child);
        if (date != null && (newest == null || date.after(newest))) {
          newest = date;
        }
      }
      return newest;
    }
    return null;
  }
}
