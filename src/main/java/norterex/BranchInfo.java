package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A local branch and its configured upstream.
 */
public interface BranchInfo {
  @Nullable RefName getUpstream();
}
