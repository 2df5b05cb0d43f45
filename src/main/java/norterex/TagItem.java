/*
 * Node pairing a tag ref with its commit; the constructor rejects any ref that is not a tag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class TagItem extends BranchNodeBase {
  public TagItem(@NotNull CommitDetails details, @NotNull RefName ref) {
    super(details, ref);
    Preconditions.checkArgument(ref.isTag());
  }
}
