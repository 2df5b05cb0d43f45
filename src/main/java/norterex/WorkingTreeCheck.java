package norterex;

import org.jetbrains.annotations.NotNull;

/** Tells whether a repository has a working tree. */
public interface WorkingTreeCheck {
  // required: throw instead of returning false
  boolean check(boolean required, @NotNull CheckOption option) throws GitException;
}
