package norterex;

import java.util.HashSet;
import java.util.Set;

/**
 * Which renamed paths to report below the query path; excluded names are directory names to leave out.
 */
public final class RenamePlan {
  boolean skipped;
  UpdateQuery query;
  /**
   * A HashSet, so duplicates collapse and order is not kept.
   */
  final Set<String> excludedPaths = new HashSet<>();
}
