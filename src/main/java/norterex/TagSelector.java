package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Picks the newest annotated tag (by tag date) of a list, null if it holds none. */
final class TagSelector {
  private TagSelector() {
  }

  static @Nullable TagRef select(@NotNull List<TagRef> tags) {
    TagRef latest = null;
    for (TagRef tag : tags) {
      final TagInfo info = tag.getTagInfo();
      // Only tags with tag info count; on equal sort keys the first tag in the list stays.
      if (info != null && (latest == null || info.getSortKey() > latest.getTagInfo().getSortKey())) {
        latest = tag;
      }
    }
    return latest;
  }
}
